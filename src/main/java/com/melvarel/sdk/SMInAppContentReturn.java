/*
 * Callback that the caller supplies; the SDK hands the in-app contents to onRetrieve.
 */
package com.melvarel.sdk;

import java.util.ArrayList;

/** Receives the usable in-app contents (null when they cannot be read). */
public interface SMInAppContentReturn {
    void onRetrieve(ArrayList<SMInAppContent> inAppContents);
}
