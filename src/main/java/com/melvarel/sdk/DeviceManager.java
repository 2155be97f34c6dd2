/*
 * Wraps Android device queries used by the SDK: the platform API level, emulator detection, the
 * current locale, whether notifications may be shown, and network availability. It also opens
 * links and store pages through VIEW intents. Instances lazily create and then reuse the
 * notification and connectivity system services. Because of these cached handles, later calls
 * reuse the service obtained from the first context passed in.
 */
package com.melvarel.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

class DeviceManager {

    private NotificationManagerCompat notificationManager;
    private ConnectivityManager connectivityManager;

    public DeviceManager() {
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Class.forName also initialises the class, so its static initialisers run. The exception is
     * thrown when the class is not on the classpath.
     */
    public static void loadClassByName(String className) throws ClassNotFoundException {
        Class.forName(className);
    }

    /**
     * Returns true when the device looks like an emulator or has no Android ID.
     */
    public static boolean isEmulator(Application application) {

        // Each clause below must hold for the device to count as real. Any generic brand and
        // device, a stock emulator fingerprint, or a known emulator hardware, model or product
        // marker makes the result true. A Qualcomm reference board counts as an emulator unless
        // the manufacturer is Xiaomi. Because PRODUCT is tested for containing "sdk", any product
        // name with that substring is treated as an emulator.
        String androidId = Settings.Secure.getString(application.getContentResolver(), "android_id");
        return !(!(Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                && !(Build.FINGERPRINT.startsWith("google/sdk_gphone_")
                && Build.FINGERPRINT.endsWith(":user/release-keys")
                && Build.MANUFACTURER.equals("Google")
                && Build.PRODUCT.startsWith("sdk_gphone_")
                && Build.BRAND.equals("google")
                && Build.MODEL.startsWith("sdk_gphone_"))
                && !Build.FINGERPRINT.startsWith("generic")
                && !Build.FINGERPRINT.startsWith("unknown")
                && !android.os.Build.HARDWARE.contains("goldfish")
                && !android.os.Build.HARDWARE.contains("ranchu")
                && !android.os.Build.MODEL.contains("google_sdk")
                && !android.os.Build.MODEL.contains("Emulator")
                && !android.os.Build.MODEL.contains("Android SDK built for x86")
                && !android.os.Build.MANUFACTURER.contains("Genymotion")
                && !android.os.Build.PRODUCT.contains("sdk_google")
                && !android.os.Build.PRODUCT.contains("google_sdk")
                && !android.os.Build.PRODUCT.contains("sdk")
                && !android.os.Build.PRODUCT.contains("sdk_x86")
                && !android.os.Build.PRODUCT.contains("vbox86p")
                && !android.os.Build.PRODUCT.contains("emulator")
                && !android.os.Build.PRODUCT.contains("simulator")
                && (!"QC_Reference_Phone".equals(Build.BOARD) || "Xiaomi".equals(Build.MANUFACTURER))
                && !Build.HOST.startsWith("Build")
                && androidId != null);
    }

    public static void openUrl(Context context, String myUrl) {
        Intent openLinkIntent = new Intent();
        openLinkIntent.setAction(Intent.ACTION_VIEW);
        openLinkIntent.setData(Uri.parse(myUrl));

        // A failure to start the activity, for example when no app handles the URI, is logged and
        // swallowed, so callers get no signal.
        try {
            context.startActivity(openLinkIntent);
        } catch (Exception e) {
            SMLog.d("SM_SDK", "No app found to open this URL");
        }
    }

    /**
     * Opens the store page of the given app, or its web page if no app can open the store link
     *
     * @param context context used to start the activity
     * @param appId   ID of the app as it is known on the Play Store
     */
    public static void openStoreListing(Context context, String appId) {

        try {
            // The market scheme is tried first. If starting it throws, the web listing is opened
            // instead, and failures there are absorbed by openUrl.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));

            context.startActivity(goToMarket);
        } catch (Exception e) {
            openUrl(context, "http://play.google.com/store/apps/details?id=" + appId);
        }
    }

    /**
     * Below Android N the single configuration locale is used. From N the first entry of the
     * locale list is used. Both produce a value such as "en_US".
     */
    public final String getLocale(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? context.getResources().getConfiguration().locale.toString()
                : getLocaleForNougatAndOver(context);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private String getLanguageForNougatAndOver(Context context) {
        return LocaleUtils.firstLocale(context.getResources().getConfiguration().getLocales()).getLanguage();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private String getLocaleForNougatAndOver(Context context) {
        return LocaleUtils.firstLocale(context.getResources().getConfiguration().getLocales()).toString();
    }

    /**
     * Returns whether notifications are enabled for the app and the SDK's notification channel is not blocked.
     */
    @SuppressLint("NewApi")
    public final boolean areNotificationsEnabled(Context context) {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(context);
        }
        boolean enabled = notificationManager.areNotificationsEnabled();
        if (enabled && Build.VERSION.SDK_INT >= 26) { //Build.VERSION_CODES.O
            // An unset or empty channel id falls back to "SMChannel001". If no channel with that
            // id exists, the app-level result stands.
            NotificationChannel channel = notificationManager.getNotificationChannel(SMManager.notificationChannelId == null || "".equals(SMManager.notificationChannelId) ? "SMChannel001" : SMManager.notificationChannelId);
            if (channel != null) {
                // Only a channel importance of NONE, meaning the user blocked it, turns the result
                // to false.
                enabled = channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
        }
        return enabled;
    }

    @SuppressLint("NewApi")
    public final boolean isNetworkAvailable(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        boolean result = false;
        // From M, the active network's capabilities must include internet, which reflects what the
        // network declares rather than a verified connection. Earlier versions rely on
        // isConnected. With no active network, both paths return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Network activeNetwork = connectivityManager.getActiveNetwork();
            final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            result = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            result = activeNetwork != null && activeNetwork.isConnected();
        }
        return result;
    }
}
