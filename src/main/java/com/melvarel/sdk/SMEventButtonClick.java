/*
 * Always uses the ClickButton action, never ClickButtonCancel. The button's own data goes to
 * BtnData, kept apart from the message properties, which SMEventAction stores in Data.
 */
package com.melvarel.sdk;

import java.util.Hashtable;

/** A button of a message was clicked. */
public class SMEventButtonClick extends SMEventAction {
    public String BtnID;
    public String BtnLabel;
    public Hashtable<String, String> BtnData;

    public SMEventButtonClick(String buttonId, String label, String pushId, BaseMessage.LogicalType kind, Hashtable<String, String> properties, Hashtable<String, String> buttonData) {
        super(SMEventActionEnum.ClickButton, pushId, kind, properties);
        this.BtnID = buttonId;
        this.BtnLabel = label;
        this.BtnData = buttonData;
    }
}
