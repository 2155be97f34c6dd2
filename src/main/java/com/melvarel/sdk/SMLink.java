/*
 * Gson fills the inherited button fields from a payload link; SMLink adds no fields and no
 * behaviour.
 */
package com.melvarel.sdk;

/**
 * A link of an in-app content ("links" or "lnks" in its payload). It has the fields of a button
 * and runs through {@link ButtonFactory} like one.
 */
public class SMLink extends SMNotificationButton {

    /* Default constructor needed by the serialization system and Gson. */
    public SMLink() {
        super();
    }
}
