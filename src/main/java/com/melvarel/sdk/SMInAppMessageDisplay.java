/*
 * Implemented by the application to veto each in-app message on its own.
 */
package com.melvarel.sdk;

/** Asked before the SDK displays an in-app message; false keeps the SDK from displaying it. */
public interface SMInAppMessageDisplay {
    boolean onBeforeDisplay(SMInAppMessage inAppMessage);
}
