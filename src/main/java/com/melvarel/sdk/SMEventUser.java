/*
 * The constructor stores data and callback as given. Email and Profile start null and stay null
 * until set through their public fields.
 */
package com.melvarel.sdk;

import java.util.Hashtable;

/** An event about the application's user; a non-empty Profile is sent instead of the Email. */
public abstract class SMEventUser extends SMEvent {
    public String Email = null;
    public String Profile = null;

    protected SMEventUser(SMEventActionEnum action, Hashtable<String, String> data, SMCallback callback) {
        super(action);
        this.Data = data;
        this.Callback = callback;
    }
}
