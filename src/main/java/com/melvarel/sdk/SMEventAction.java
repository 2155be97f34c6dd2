/*
 * Adds a message id and the message kind to SMEvent. The constructor stores properties, which may
 * be null, in the inherited Data field.
 */
package com.melvarel.sdk;

import java.util.Hashtable;

/** An event about a message: a push, an in-app message or an in-app content. */
public abstract class SMEventAction extends SMEvent {
    public String PushID;
    public BaseMessage.LogicalType kind;

    protected SMEventAction(SMEventActionEnum action, String pushId, BaseMessage.LogicalType kind, Hashtable<String, String> properties) {
        super(action);
        this.PushID = pushId;
        this.kind = kind;
        this.Data = properties;
    }
}
