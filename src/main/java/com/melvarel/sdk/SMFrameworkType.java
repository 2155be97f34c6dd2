/*
 * Only one constant, Android, which is also the default of SMSettings.FrameworkType.
 */
package com.melvarel.sdk;

/** The framework the host application is written with. */
public enum SMFrameworkType {
    Android
}
