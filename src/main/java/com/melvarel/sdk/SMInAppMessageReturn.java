/*
 * Callback that the caller supplies; the SDK hands the in-app messages to onRetrieve.
 */
package com.melvarel.sdk;

import java.util.ArrayList;

/** Receives the usable in-app messages (null when they cannot be read). */
public interface SMInAppMessageReturn {
    void onRetrieve(ArrayList<SMInAppMessage> inAppMessages);
}
