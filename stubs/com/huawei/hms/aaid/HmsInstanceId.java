// Stand-in for Huawei Mobile Services' HmsInstanceId (HMS push), which cannot run here:
// getToken() hands out the push token this device has been given for the app id (set by whoever
// plays the push service, e.g. a test), or null when it has none.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    /** The push token HMS issues to this device; null: none */
    public static volatile String token = null;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("The app id is missing");
        }
        return token;
    }
}
