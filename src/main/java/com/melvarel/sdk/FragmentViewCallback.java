/*
 * Passes a GlobalCallback result either to an in-app content fragment or to SDK startup, selected
 * by the mode stored at construction.
 */
package com.melvarel.sdk;

import android.app.Application;
import android.view.View;

public final class FragmentViewCallback implements GlobalCallback {

    public final int mode;
    public final Object receiver;
    public final Object extra;

    public FragmentViewCallback(Object target, int type, Object arg) {
        this.mode = type;
        this.receiver = target;
        this.extra = arg;
    }

    // Dispatches the result to the fragment or to the web service initialisation depending on mode
    @Override
    public final void onAfterProcess(Object result) {
        Object obj = this.extra;
        int currentMode = this.mode;
        Object target = this.receiver;
        // Mode 0 expects receiver to be the fragment and extra its View; any other mode expects a
        // WebServiceManager and the Application, and other types throw at the cast.
        if (currentMode == 0) {
            SMInAppContentFragment.onContentLoaded((SMInAppContentFragment) target, (View) obj, result);
        } else {
            SMManager.runStartupCallback((WebServiceManager) target, (Application) obj, result);
        }
    }
}
