// Stand-in for the geofencing library's Plot (plot-android), which cannot run here: it keeps
// whether it was initialised and enabled, and the segmentation properties it was given, so that
// a test can read them or choose the enabled state.
package com.plotprojects.retail.android;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Plot {
    /** Whether geofencing is enabled */
    public static volatile boolean enabled = false;
    /** Whether init was called */
    public static volatile boolean initialized = false;
    /** The string segmentation properties set, by name */
    public static final Map<String, String> segmentationProperties = new ConcurrentHashMap<>();

    private Plot() {
    }

    public static void init(Activity activity) {
        initialized = true;
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setStringSegmentationProperty(String property, String value) {
        segmentationProperties.put(property, value);
    }
}
