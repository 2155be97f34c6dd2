package com.melvarel.sdk;

import android.os.Bundle;

/** The SMNotificationMessage extends the {@link NotificationMessage} class. <br/> This helper class is used to get the android push message's fields.
 * <p> You can use it to get the notification's attributes.
 * </p>*/
public class SMNotificationMessage extends NotificationMessage {

    /** Creates an empty message */
    public SMNotificationMessage() {
    }

    /** Creates a message from a push message bundle */
    public SMNotificationMessage(Bundle pushMessageBundle) {
        // The bundle is parsed by NotificationMessage; this class only adds read accessors over
        // the inherited fields.
        super(pushMessageBundle);
    }

    /** Creates a message from its string form */
    public SMNotificationMessage(String message) {
        super(message);
    }

    /** Message's creation date.
     * @return Message's creation date*/
    public long getCreationDate() {
        return creationTime;
    }

    /** Message's expiration date.
     * @return Message's expiration date*/
    public long getExpirationDate() {
        return expirationTime;
    }

    /** InApp Message body.
     * @return InApp Message body*/
    public String getIAMBody() {
        // The in-app body is the inherited subject field, which SMViewActivity loads as an image
        // URL, HTML or a page URL depending on messageType.
        return subject;
    }

    /** InApp Message buttons.
     * @return InApp Message buttons*/
    public SMNotificationButton[] getIAMButtons() {
        // Returns the inherited array itself, not a copy, so changes made by the caller show in
        // the message; SMViewActivity indexes this array by menu item id.
        return buttons;
    }

    /** InApp Message markers.
     * @return InApp Message markers*/
    public SMMapMarker[] getIAMMarkers() {
        return markers;
    }

    /** InApp Message title.
     * @return InApp Message title*/
    public String getIAMTitle() {
        // The in-app title is the inherited name field.
        return name;
    }

    /** InApp Message type.
     * @return InApp Message type*/
    public SMMessageType getIAMType() {
        return messageType;
    }

    /** Message ID.
     * @return Message ID*/
    public String getId() {
        return messageId;
    }

    /** InApp Message  main button.
     * @return InApp Message main button*/
    public SMNotificationButton getMainAction() {
        return actionButton;
    }

    /** Push media type.
     * @return Push media type*/
    public String getMediaType() {
        return pushMediaType;
    }

    /** Push media URL.
     * @return Push media URL*/
    public String getMediaUrl() {
        return pushUrl;
    }

    /** Notification body.
     * @return Notification body*/
    public String getNotificationBody() {
        return alertBody;
    }

    /** Notification  buttons.
     * @return Notification buttons*/
    public SMNotificationButton[] getNotificationButtons() {
        // Notification buttons come from buttons2, which is a different array from the in-app
        // buttons returned by getIAMButtons.
        return buttons2;
    }

    /** Notification title.
     * @return Notification title*/
    public String getNotificationTitle() {
        return alertTitle;
    }

    /** Push reception date.
     * @return Push reception date*/
    public long getReceptionDate() {
        return priority;
    }
}
