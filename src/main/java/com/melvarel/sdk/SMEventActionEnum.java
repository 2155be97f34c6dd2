/*
 * Java serializes enum constants by name, so renaming one also breaks reading stored events.
 */
package com.melvarel.sdk;

/** The "Action" of an event; its name is what the web service receives. */
public enum SMEventActionEnum {
    SetInfo,
    UserRegistration,
    UserUnregistration,
    UserLogin,
    UserLogout,
    UserCustomEvent,
    InAppOptOut,
    ClickButton,
    ClickButtonCancel,
    PushReceived,
    PushOpened
}
