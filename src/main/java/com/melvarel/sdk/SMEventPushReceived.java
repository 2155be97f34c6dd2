/*
 * Only fixes the action to PushReceived; the id, kind and properties pass to SMEventAction
 * unchanged.
 */
package com.melvarel.sdk;

import java.util.Hashtable;

/** A message was received. */
public class SMEventPushReceived extends SMEventAction {
    public SMEventPushReceived(String pushId, BaseMessage.LogicalType kind, Hashtable<String, String> properties) {
        super(SMEventActionEnum.PushReceived, pushId, kind, properties);
    }
}
