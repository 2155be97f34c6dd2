/*
 * Builds the PushOpened event in two ways. The first accepts any kind and leaves displayMode null.
 * The second, for in-app content, fixes the kind to inAppContent and stores the display mode.
 */
package com.melvarel.sdk;

import java.util.Hashtable;

/** A message was opened; for an in-app content, with the way it is displayed. */
public class SMEventPushOpened extends SMEventAction {
    public SMInAppContent.DisplayMode displayMode = null;

    public SMEventPushOpened(String pushId, BaseMessage.LogicalType kind, Hashtable<String, String> properties) {
        super(SMEventActionEnum.PushOpened, pushId, kind, properties);
    }

    public SMEventPushOpened(String pushId, Hashtable<String, String> properties, SMInAppContent.DisplayMode displayMode) {
        super(SMEventActionEnum.PushOpened, pushId, BaseMessage.LogicalType.inAppContent, properties);
        this.displayMode = displayMode;
    }
}
