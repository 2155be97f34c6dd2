/*
 * Routes a GlobalCallback result to one of two static handlers by the mode given at construction:
 * 0 loads the in-app message cache, and any other value delivers usable in-app messages.
 */
package com.melvarel.sdk;

import android.content.Context;

public final class CacheOrInAppCallback implements GlobalCallback {

    public final int mode;
    public final Object receiver;
    public final Object extra;

    public CacheOrInAppCallback(Object target, int type, Object arg) {
        this.mode = type;
        this.receiver = target;
        this.extra = arg;
    }

    // Dispatches the result to the cache manager or the in-app message manager depending on mode
    @Override
    public final void onAfterProcess(Object result) {
        // Mode 0 needs extra to be a Context and other modes need a GlobalCallback; a mismatched
        // argument fails at the cast.
        Object obj = this.extra;
        int currentMode = this.mode;
        Object target = this.receiver;
        if (currentMode == 0) {
            CacheManager.handleInAppMessageCacheLoaded((CacheManager) target, (Context) obj, result);
        } else {
            InAppMessageManager.deliverUsableMessages((InAppMessageManager) target, (GlobalCallback) obj, result);
        }
    }
}
