// Stand-in for Huawei AppGallery Connect's AGConnectOptions (agconnect-core): the configuration
// that AGConnectOptionsBuilder built, read by path.
package com.huawei.agconnect;

import java.util.Map;

public class AGConnectOptions {
    private final Map<String, String> values;

    AGConnectOptions(Map<String, String> values) {
        this.values = values;
    }

    /** The value at this path, or null when the configuration has none */
    public String getString(String path) {
        return values.get(path);
    }
}
