/*
 * The no-argument constructor gives a non-deferred event without a callback. The other constructor
 * chains to it, so the action is SetInfo either way.
 */
package com.melvarel.sdk;

/**
 * Sends the device information. A deferred SetInfo (the device registration) passes the
 * "first SetInfo sent" gate and is not cached.
 */
public class SMEventSetInfo extends SMEvent {
    public boolean deferred = false;

    public SMEventSetInfo() {
        super(SMEventActionEnum.SetInfo);
    }

    public SMEventSetInfo(SMCallback callback, boolean deferred) {
        this();
        this.Callback = callback;
        this.deferred = deferred;
    }
}
