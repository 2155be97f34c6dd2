/*
 * Turns one GlobalCallback result into one of three static manager calls, chosen by the integer
 * mode fixed at construction. Mode 0 goes to the cache manager's event-cache handler, mode 1
 * starts in-app content fetching, and any other value starts in-app message fetching.
 */
package com.melvarel.sdk;

import android.content.Context;

public final class CacheInAppContentCallback implements GlobalCallback {

    public final int mode;
    public final Object receiver;
    public final Object extra;

    public CacheInAppContentCallback(Object target, int type, Object arg) {
        this.mode = type;
        this.receiver = target;
        this.extra = arg;
    }

    // Dispatches the result to one of three managers depending on mode
    @Override
    public final void onAfterProcess(Object result) {
        // extra is cast to GlobalCallback for mode 0 but to Context for the other modes, so the
        // constructor argument must match the mode or the cast throws when the result arrives.
        Object obj = this.extra;
        int currentMode = this.mode;
        Object target = this.receiver;
        if (currentMode == 0) {
            CacheManager.handleEventCacheLoaded((CacheManager) target, (GlobalCallback) obj, result);
        } else if (currentMode == 1) {
            InAppContentManager.startFetchNewContent((InAppContentManager) target, (Context) obj, result);
        } else {
            InAppMessageManager.startFetchNewMessages((InAppMessageManager) target, (Context) obj, result);
        }
    }
}
