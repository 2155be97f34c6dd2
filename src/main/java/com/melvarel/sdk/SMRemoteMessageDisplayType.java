package com.melvarel.sdk;

/** What the SDK does with a push received while the application is in the foreground. */
public enum SMRemoteMessageDisplayType {
    /** Shown in the application when it can be, else as a notification */
    Automatic,
    /** Nothing is shown */
    None,
    /** Always shown as a notification */
    Notification
}
