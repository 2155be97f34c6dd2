/*
 * Adds no field, so only SMEvent's fields and the InAppOptOut action are stored with it.
 */
package com.melvarel.sdk;

/** Tells the platform whether in-app messages are on; the value is read from the stored choice. */
public class SMEventInAppOptOut extends SMEvent {
    public SMEventInAppOptOut() {
        super(SMEventActionEnum.InAppOptOut);
    }
}
