/*
 * Static wrapper over android.util.Log with the DEBUG gate; String.valueOf logs a null message as
 * the text null instead of passing null to Log.
 */
package com.melvarel.sdk;

import android.util.Log;

/**
 * The SDK's log. Information and debug lines are written only when {@link SMManager#DEBUG} is set;
 * errors are always written.
 */
class SMLog {
    static void i(String tag, String msg) {
        if (SMManager.DEBUG) Log.i(tag, String.valueOf(msg));
    }

    static void d(String tag, String msg) {
        if (SMManager.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
