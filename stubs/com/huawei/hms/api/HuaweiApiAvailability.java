// Stand-in for Huawei Mobile Services' HuaweiApiAvailability (HMS base), which cannot run here.
// The status of HMS on this device is a setting, with ConnectionResult's codes.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    /** The HMS status of this device; this host has none */
    public static volatile int status = ConnectionResult.SERVICE_MISSING;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return status;
    }
}
