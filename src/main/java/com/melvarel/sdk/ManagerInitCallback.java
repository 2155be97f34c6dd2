/*
 * Keeps the SDK manager and application context until the string Task completes. It then hands
 * both, with the task itself, to SMManager.onFcmTokenFetched.
 */
package com.melvarel.sdk;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ManagerInitCallback implements OnCompleteListener<String> {

    public final SMManager manager;
    public final Context context;

    public ManagerInitCallback(SMManager manager, Application context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onComplete(Task<String> task) {
        // The task is passed on without checking isSuccessful, so both success and failure are
        // handled by the static handler.
        SMManager.onFcmTokenFetched(this.manager, this.context, task);
    }
}
