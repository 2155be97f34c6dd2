package com.melvarel.sdk;

import android.app.Application;
import android.content.Context;

import d6.d_2;

public final class ManagerInitCallback implements d_2 {

    public final SMManager manager;
    public final Context context;

    /**
     * Only an Application is accepted, so the stored context is the long-lived application one.
     */
    public ManagerInitCallback(SMManager manager, Application context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void a(d6.i_2 result) {
        SMManager.onManagerReady(this.manager, this.context, result);
    }
}
