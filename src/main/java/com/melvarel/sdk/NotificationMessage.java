/*
 * Turns a push payload into an InternalInAppMessage subclass and stores it through Externalizable.
 * The Bundle, WorkManager Data and JSON-string constructors each read the same six keys (aps,
 * pushType, btn, pushMedia, mainAction, sm) and pass them to initNotif. initNotif fills the alert
 * fields, parses buttons and the main action with Gson, derives name and subject, and then
 * decrypts or masks the text when sm.encrypt holds a token. toBundle and toBuilderData copy those
 * six keys between the two carrier types. writeExternal and readExternal must keep one field
 * order, and the leading version number tells readExternal which trailing fields the stream holds.
 */
package com.melvarel.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Type;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * class that contains all the notification properties
 */
class NotificationMessage extends InternalInAppMessage {

    /**
     * Written first by writeExternal so readExternal can choose its optional fields; at 3.4 every
     * branch in readExternal that tests version >= 1.4, 1.5 or 3.4 is taken.
     */
    public final double version2 = 3.4;

    // properties
    public String alertTitle = "";
    public String alertBody = "";
    public int badge = 0;
    public String sound = "";
    public String pushUrl = "";
    public String pushMediaType = "";
    public SMNotificationButton actionButton;
    public SMNotificationButton[] buttons2;
    /**
     * Stays null when pushType is absent or empty, or when it is a number fromInteger does not
     * map.
     */
    public DisplayType displayType;

    /**
     * Set when the payload carries an encryption token but SMManager.encryptionKey
     * is null or empty; the text fields are then overwritten by markEncrypted.
     */
    public boolean keyMissing = false;

    public enum DisplayType {
        Hidden(-1),
        NotificationOnly(0),
        ShowInApp(1);

        private final int id;
        DisplayType(int id) {
            this.id = id;
        }

        /**
         * Maps the wire value back to a constant; any value other than -1, 0 or 1 yields null
         * rather than throwing.
         */
        public static DisplayType fromInteger(int val){
            switch (val){
                case -1: return Hidden;
                case 0: return NotificationOnly;
                case 1: return ShowInApp;
            }

            return null;
        }

        public int getValue() {
            return id;
        }
    }

    /**
     * Returns null for a null or empty string and for text that is not a JSON object, logging the
     * bad input in that last case, so callers get null instead of an exception.
     */
    private JSONObject getJSONObject(String json) {
        JSONObject result = null;
        if (json != null && !json.equals("")) {
            try {
                result = new JSONObject(json);
            } catch (Exception e) {
                SMLog.e("SM_SDK", "Error while deserializing \"" + json + "\"", e);
            }
        }
        return result;
    }

    /*
     To construct notification
     */
    public NotificationMessage(Bundle bundle) {
        // A null aps makes initNotif throw on its first step, and its outer catch logs the error,
        // leaving every text field at its default.
        JSONObject alert = getJSONObject(bundle.getString("aps"));
        String displayType = bundle.getString("pushType") != null ? bundle.getString("pushType") : null;
        String buttons = bundle.getString("btn");
        JSONObject pushMedia = getJSONObject(bundle.getString("pushMedia"));
        String mainAction = bundle.getString("mainAction");
        JSONObject sm = getJSONObject(bundle.getString("sm"));

        initNotif(alert, displayType, buttons, pushMedia, mainAction, sm);
        logicalType = LogicalType.push;
    }

    /*
     To construct notification
     */
    public NotificationMessage(Data data) {
        // Same flow as the Bundle constructor; Data.getString returns null for keys that were
        // never put.
        JSONObject alert = getJSONObject(data.getString("aps"));
        String displayType = data.getString("pushType");
        String buttons = data.getString("btn");
        JSONObject pushMedia = getJSONObject(data.getString("pushMedia"));
        String mainAction = data.getString("mainAction");
        JSONObject sm = getJSONObject(data.getString("sm"));

        initNotif(alert, displayType, buttons, pushMedia, mainAction, sm);
        logicalType = LogicalType.push;
    }

    /*
        To construct notification
    */
    public NotificationMessage() {
    }

    /*
        To construct notification
    */
    public NotificationMessage(String str) {
        // Any failure here, including one inside initNotif that escapes, is logged and leaves the
        // object with default field values; logicalType is not set on this path.
        try {
            JSONObject message;
            JSONObject alert;
            String displayType = null;
            String buttons = null;
            JSONObject pushMedia = null;
            String mainAction = null;
            JSONObject sm;

            message = new JSONObject(str);

            // aps and sm are read with getJSONObject, so their absence throws and aborts
            // construction, while the other four keys are optional.
            alert = message.getJSONObject("aps");

            if (!message.isNull("pushType")) displayType = message.getString("pushType");
            if (!message.isNull("btn")) buttons = message.getString("btn");
            if (!message.isNull("pushMedia")) pushMedia = message.getJSONObject("pushMedia");
            if (!message.isNull("mainAction")) mainAction = message.getString("mainAction");
            sm = message.getJSONObject("sm");

            initNotif(alert, displayType, buttons, pushMedia, mainAction, sm);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "Error while deserializing", e);
        }
    }

    /**
     * Steps run in order inside one try, so the first exception (a missing url in pushMedia, a
     * non-numeric pushType, a null alert or sm) skips every later step, and fields set before it
     * are kept.
     */
    private void initNotif(JSONObject alert, String displayType, String buttons, JSONObject pushMedia, String mainAction, JSONObject sm) {
        Gson gson = new Gson();

        try {
            // Create a jsonObject from the alert received
            JSONObject alertObject = alert.getJSONObject("alert");
            // The nested alert object must exist; title and body inside it are optional and keep
            // their empty-string defaults when null.
            if (!alertObject.isNull("title")) alertTitle = alertObject.getString("title");
            if (!alertObject.isNull("body")) alertBody = alertObject.getString("body");
            if (!alert.isNull("badge")) badge = alert.getInt("badge");
            if (!alert.isNull("sound")) sound = alert.getString("sound");

            // The top-level btn string fills buttons2, while sm.btn further down fills the
            // inherited buttons field.
            if (buttons != null && !buttons.equals("")) {
                buttons2 = gson.fromJson(buttons, SMNotificationButton[].class);
            }

            if (pushMedia != null) {
                // url is required: getString throws when it is missing, which reaches the outer
                // catch and stops parsing.
                pushUrl = pushMedia.getString("url");
                try {
                    // The type is optional and stored as a decimal string, e.g. a type of 2
                    // becomes "2"; a failure here is logged and only leaves pushMediaType empty.
                    pushMediaType = String.valueOf(pushMedia.getInt("type"));
                } catch (Exception e) {
                    SMLog.e("SM_SDK", "Could not retrieve push media type from " + pushMedia, e);
                }
            }

            if (mainAction != null && !mainAction.equals("")) {
                SMNotificationButton button = gson.fromJson(mainAction, SMNotificationButton.class);
                // A main action with the simple action is dropped, so actionButton stays null for
                // it.
                if (button.action != SMLinkAction.simple) actionButton = button;
            }

            // Integer.parseInt throws on text such as "abc", which ends the rest of initNotif.
            if (displayType != null && !displayType.equals(""))
                this.displayType = DisplayType.fromInteger(Integer.parseInt(displayType));

            // sm.title wins for name; otherwise a non-empty alert title is used, e.g. no sm.title
            // and alert title "Sale" gives name "Sale".
            if (!sm.isNull("id")) messageId = sm.getString("id");
            if (!sm.isNull("title")) name = sm.getString("title");
            else if (alertTitle != null && !alertTitle.equals(""))
                name = alertTitle;

            // Fills an empty alertTitle from name, e.g. sm.title "Sale" with no alert title sets
            // alertTitle to "Sale".
            if (!name.equals("") && alertTitle != null && alertTitle.equals(""))
                alertTitle = name;

            if (!sm.isNull("body")) {
                subject = sm.getString("body");
                // Map messages carry their markers in the body
                if (!subject.isEmpty() && !sm.isNull("type") && sm.getInt("type") == 4) {
                    // For sm.type 4 the body is parsed as the marker array and subject is then
                    // cleared so the JSON is not shown as text.
                    markers = gson.fromJson(subject, SMMapMarker[].class);
                    subject = "";
                }
            } else if (alertBody != null && !alertBody.equals(""))
                subject = alertBody;

            // The type number is turned into an SMMessageType through Gson, which
            // NotificationMessageDisplayer then switches on.
            if (!sm.isNull("type"))
                messageType = gson.fromJson((sm.get("type")).toString(), SMMessageType.class);

            if (!sm.isNull("data")) {
                String strProperties = (sm.get("data")).toString();
                if (!TextUtils.isEmpty(strProperties)) {
                    Type mapType = new TypeToken<Hashtable<String, String>>() {
                    }.getType();
                    // sm.data is read as a map of string keys to string values.
                    properties = (Hashtable<String, String>) gson.fromJson(strProperties, TypeToken.get(mapType));
                }
            }

            if (!sm.isNull("btn")) {
                final String strBtn = (sm.get("btn")).toString();
                if (!TextUtils.isEmpty(strBtn)) {
                    this.buttons = gson.fromJson(strBtn, SMNotificationButton[].class);
                }
            }

            // Only a token inside sm.encrypt triggers this block; without one, all text stays as
            // received.
            if (!sm.isNull("encrypt")) {
                final JSONObject encrypt = sm.getJSONObject("encrypt");
                if (!encrypt.isNull("token")) {
                    // With no key, keyMissing is set and the code falls through to markEncrypted.
                    if (SMManager.encryptionKey == null || SMManager.encryptionKey.isEmpty()) {
                        keyMissing = true;
                    } else {
                        // The decryption order covers alert texts, the main action value,
                        // buttons2, name, subject and buttons; actionButton's label is not
                        // decrypted.
                        try {
                            CryptographyHelper cryptographyHelper = new CryptographyHelper();
                            cryptographyHelper.initDecryption(SMManager.encryptionKey, encrypt.getString("token"));
                            alertTitle = cryptographyHelper.decrypt(alertTitle);
                            alertBody = cryptographyHelper.decrypt(alertBody);
                            if (actionButton != null)
                                actionButton.value = cryptographyHelper.decrypt(actionButton.value);
                            if (buttons2 != null) {
                                for (SMNotificationButton button : buttons2) {
                                    button.label = cryptographyHelper.decrypt(button.label);
                                    button.value = cryptographyHelper.decrypt(button.value);

                                }
                            }

                            name = cryptographyHelper.decrypt(name);
                            subject = cryptographyHelper.decrypt(subject);
                            if (this.buttons != null) {
                                for (SMNotificationButton button : this.buttons) {
                                    button.label = cryptographyHelper.decrypt(button.label);
                                    button.value = cryptographyHelper.decrypt(button.value);
                                }
                            }
                            // Returning here is the only way to skip markEncrypted once a token is
                            // present; if any decrypt throws, markEncrypted overwrites the fields
                            // already decrypted too.
                            return;
                        } catch (Exception ignored) {
                            // Do nothing
                        }
                    }
                    markEncrypted();
                }
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", e.getMessage(), e);
        }
    }

	/**
	 * Copies the six payload keys from WorkManager Data into a Bundle so the Bundle constructor
	 * can read them; absent keys come across as null.
	 */
	public static Bundle toBundle(Data data) {
		Bundle bundle = new Bundle();
		bundle.putString("aps", data.getString("aps"));
		bundle.putString("pushType", data.getString("pushType"));
		bundle.putString("pushMedia", data.getString("pushMedia"));
		bundle.putString("btn", data.getString("btn"));
		bundle.putString("mainAction", data.getString("mainAction"));
		bundle.putString("sm", data.getString("sm"));

		return bundle;
	}

	/**
	 * Reverse of toBundle, copying the same six keys from a Bundle into a Data builder the caller
	 * still has to build.
	 */
	public static Data.Builder toBuilderData(Bundle bundle){
		Data.Builder data = new Data.Builder();
		data.putString("aps", bundle.getString("aps"));
		data.putString("pushType", bundle.getString("pushType"));
		data.putString("pushMedia", bundle.getString("pushMedia"));
		data.putString("btn", bundle.getString("btn"));
		data.putString("mainAction", bundle.getString("mainAction"));
		data.putString("sm", bundle.getString("sm"));

		return data;
	}

    /**
     * Replaces the visible text with "(Encrypted)": title, body, name, subject, buttons2 labels,
     * and both label and value of buttons; actionButton and buttons2 values are left as they are.
     */
    public final void markEncrypted() {
        alertTitle = "(Encrypted)";
        alertBody = "(Encrypted)";
        if (buttons2 != null) {
            for (SMNotificationButton button : buttons2) {
                button.label = "(Encrypted)";
            }
        }

        name = "(Encrypted)";
        subject = "(Encrypted)";
        if (buttons != null) {
            for (SMNotificationButton button : buttons) {
                button.label = "(Encrypted)";
                button.value = "(Encrypted)";
            }
        }
    }

    /*
     (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    @Override
    public void readExternal(ObjectInput arg0) {
        try {
            // The first object is a Double version; each later read must match writeExternal's
            // order or the casts fail into the catch below.
            double version = (Double) arg0.readObject();
            alertTitle = (String) arg0.readObject();
            alertBody = (String) arg0.readObject();
            name = (String) arg0.readObject();
            subject = (String) arg0.readObject();
            messageId = (String) arg0.readObject();
            messageType = (SMMessageType) arg0.readObject();
            priority = (Long) arg0.readObject();
            buttons = (SMNotificationButton[]) arg0.readObject();
            properties = (Hashtable<String, String>) arg0.readObject();

            // Streams tagged below 1.5 hold an in-app flag after properties, e.g. 1.3 reads the
            // flag and then sound and badge, and stops there.
            if (version < 1.5) {
                boolean isInappMessage = (Boolean) arg0.readObject();
                logicalType = isInappMessage ? LogicalType.inAppMessage : LogicalType.push;
            }
            sound = (String) arg0.readObject();
            badge = (Integer) arg0.readObject();

            // From 1.4 the logical type is stored directly, so 1.4 reads it after badge and reads
            // nothing more.
            if (version >= 1.4)
                logicalType = (LogicalType) arg0.readObject();

            if (version >= 1.5) {
                pushUrl = (String) arg0.readObject();
                pushMediaType = (String) arg0.readObject();
                buttons2 = (SMNotificationButton[]) arg0.readObject();
                actionButton = (SMNotificationButton) arg0.readObject();
                displayType = (DisplayType) arg0.readObject();
            }

            // Markers exist only from 3.4, so streams tagged 1.5 up to below 3.4 leave markers
            // unchanged.
            if (version >= 3.4)
                markers = (SMMapMarker[]) arg0.readObject();
        } catch (Exception e) {
            // A failure part way leaves fields read so far set and the rest unchanged.
            SMLog.e("SM_SDK", "NotificationMessage : error while deserializing", e);
        }
    }

    /*
     (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    @Override
    public void writeExternal(ObjectOutput arg0) throws IOException {
        // The order below is the contract readExternal depends on; any new field has to go at the
        // end under a higher version number.
        arg0.writeObject(version2);
        arg0.writeObject(alertTitle);
        arg0.writeObject(alertBody);
        arg0.writeObject(name);
        arg0.writeObject(subject);
        arg0.writeObject(messageId);
        arg0.writeObject(messageType);
        arg0.writeObject(priority);
        arg0.writeObject(buttons);
        arg0.writeObject(properties);
        arg0.writeObject(sound);
        arg0.writeObject(badge);
        arg0.writeObject(logicalType);
        arg0.writeObject(pushUrl);
        arg0.writeObject(pushMediaType);
        arg0.writeObject(buttons2);
        arg0.writeObject(actionButton);
        arg0.writeObject(displayType);
        arg0.writeObject(markers);
    }
}
