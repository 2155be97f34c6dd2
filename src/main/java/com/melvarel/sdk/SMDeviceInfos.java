/*
 * ExternalId starts as an empty string, not null, when the application leaves it unset.
 */
package com.melvarel.sdk;

/** Device information the application sends with {@link SMManager#sendDeviceInfos}. */
public class SMDeviceInfos {
    public String ExternalId = "";
}
