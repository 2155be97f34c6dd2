// Stand-in for Huawei Mobile Services' ConnectionResult (HMS base). The SDK loads this class by
// name to learn whether HMS is on the class path; its codes are the availability statuses.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;
}
