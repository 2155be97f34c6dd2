/*
 * Holds no state and has no methods; its only member is an empty constructor.
 */
package com.melvarel.sdk;

/**
 * Helper for the images stored with in-app contents. Its conversions are done where they are
 * used (SMInAppContent writes JPEG bytes and decodes them back).
 */
class BitmapHelper {
    public BitmapHelper() {
    }
}
