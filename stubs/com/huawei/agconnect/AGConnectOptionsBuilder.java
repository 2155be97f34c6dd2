// Stand-in for Huawei AppGallery Connect's AGConnectOptionsBuilder (agconnect-core), which cannot
// run here. The app's AGConnect configuration (what agconnect-services.json would hold, by path
// such as "client/app_id") is kept in `values`; build() reads it as it is then.
package com.huawei.agconnect;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AGConnectOptionsBuilder {
    /** The configuration values, by path */
    public static final Map<String, String> values = new ConcurrentHashMap<>();

    public AGConnectOptionsBuilder() {
    }

    public AGConnectOptions build(Context context) {
        return new AGConnectOptions(new HashMap<>(values));
    }
}
