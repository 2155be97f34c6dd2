/*
 * Stores and reads string values in a single private SharedPreferences file named "MelvarelSDK".
 * Writes use apply, so a new value can be read from memory at once, while saving to disk happens
 * in the background.
 */
package com.melvarel.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Manager class to save or retrieve saved data from the Preferences
 */
class StorageManager {

    public static String readString(Context context, String key) {
        // All keys share the private "MelvarelSDK" preferences. A missing key reads as an empty
        // string, never as null.
        SharedPreferences preferences = context.getSharedPreferences("MelvarelSDK", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * Every requested key is present in the returned bundle, and keys that are not stored get "".
     */
    public static Bundle readBundle(Application application, String[] keys) {
        SharedPreferences preferences = application.getSharedPreferences("MelvarelSDK", Context.MODE_PRIVATE);
        Bundle bundle = new Bundle();

        for (String key : keys) {
            bundle.putString(key, preferences.getString(key, ""));
        }
        return bundle;
    }

    public static void writeString(Context applicationContext, String key, String newValue) {
        SharedPreferences preferences = applicationContext.getSharedPreferences("MelvarelSDK", Context.MODE_PRIVATE);
        SMLog.d("SM_SDK", "Saving " + key + ": " + newValue);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, newValue);
        // apply does not report failure; the write is committed to disk asynchronously.
        editor.apply();
    }

    public static void writeBundle(Context applicationContext, Bundle bundle, String[] keys) {
        SharedPreferences preferences = applicationContext.getSharedPreferences("MelvarelSDK", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // When keys is null, every key in the bundle is written.
        if(keys == null)
        {
            keys = bundle.keySet().toArray(new String[]{});
        }

        for (String key : keys) {
            // getString returns null for a missing key or a value that is not a string. Putting
            // null into SharedPreferences removes the key.
            String value = bundle.getString(key);
            SMLog.d("SM_SDK", "Saving " + key + ": " + value);
            editor.putString(key, value);
        }
        editor.apply();
    }
}
