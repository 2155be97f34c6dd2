/*
 * Day, Week, Month and Quarter name the period between two clearings.
 */
package com.melvarel.sdk;

/** How often expired in-app messages are cleared from the cache. */
public enum SMClearCache {
    /** The SDK chooses */
    Auto,
    /** Never */
    None,
    Day,
    Week,
    Month,
    Quarter
}
