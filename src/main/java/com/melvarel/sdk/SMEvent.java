/*
 * Base of every event type. It fixes the action at construction and starts each event as Pending,
 * with no tries, no extra data and the current time.
 */
package com.melvarel.sdk;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * An event sent to the Melvarel web service. Events are kept in the SMEventsCache file until the
 * platform has taken them; the callback is not stored with them.
 */
public abstract class SMEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Status {
        Pending,
        Failed
    }

    public SMEventActionEnum action;
    /** Extra key/value data sent as "Data" */
    public Hashtable<String, String> Data = null;
    public Status status = Status.Pending;
    public int tryCount = 0;
    /** Creation time, in milliseconds */
    public long time = System.currentTimeMillis();
    public transient SMCallback Callback = null;

    protected SMEvent(SMEventActionEnum action) {
        this.action = action;
    }
}
