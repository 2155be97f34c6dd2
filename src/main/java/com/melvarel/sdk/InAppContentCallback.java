package com.melvarel.sdk;

public final class InAppContentCallback implements GlobalCallback {

    public final int mode;
    public final Object receiver;

    /**
     * Mode 0 expects an SMInAppContentFragment receiver, and any other value an
     * SMInAppContentReturn. The casts happen only when the result arrives.
     */
    public InAppContentCallback(int type, Object arg) {
        this.mode = type;
        this.receiver = arg;
    }

    // Dispatches the result to the fragment or to the in-app content return handler depending on mode
    @Override
    public final void onAfterProcess(Object result) {
        int currentMode = this.mode;
        Object target = this.receiver;
        if (currentMode == 0) {
            SMInAppContentFragment.onContentRefreshed((SMInAppContentFragment) target, result);
        } else {
            SMManager.runInAppContentsCallback((SMInAppContentReturn) target, result);
        }
    }
}
