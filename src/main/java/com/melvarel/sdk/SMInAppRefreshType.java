/*
 * Chosen separately for messages and for contents through the two SMSettings fields.
 */
package com.melvarel.sdk;

/** How often in-app messages and contents are fetched from the web service. */
public enum SMInAppRefreshType {
    /** Never fetched */
    None,
    Minutely,
    Hourly,
    Daily
}
