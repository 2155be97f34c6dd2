// Stand-in for the Facebook SDK's FacebookSdk (facebook-core), which cannot run here: holds the
// application context the SDK's managers use. FacebookInitProvider sets it at process start.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) throw new IllegalStateException("The Facebook SDK has not been initialized");
        return applicationContext;
    }
}
