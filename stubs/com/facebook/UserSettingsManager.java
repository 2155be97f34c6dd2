// Stand-in for the Facebook SDK's UserSettingsManager (facebook-core): whether the SDK may log
// app events by itself. Set at run time, or else the manifest meta-data
// "com.facebook.sdk.AutoLogAppEventsEnabled" (true when absent).
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class UserSettingsManager {
    private static volatile Boolean autoLogAppEventsEnabled;

    private UserSettingsManager() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        // Memory only; the SDK also saves it to shared preferences, so it outlives the process.
        autoLogAppEventsEnabled = enabled;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        Boolean set = autoLogAppEventsEnabled;
        if (set != null) {
            return set;
        }
        Context context = FacebookSdk.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.getBoolean("com.facebook.sdk.AutoLogAppEventsEnabled", true);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
