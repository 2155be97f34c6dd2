/*
 * Builds an in-app message from one JSON object sent by the server, and stores it through Java
 * externalization. The constructor first unwraps an optional sm object, then parses title, body,
 * id, type, custom data, buttons, and creation and expiration times. A parse error is only logged,
 * and the fields read before it stay set. writeExternal writes a version number followed by the
 * fields in a fixed order. readExternal reads them back in that order, taking the three newer
 * fields only from streams written at version 3.4 or later.
 */
package com.melvarel.sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

import org.json.JSONObject;

class InternalInAppMessage extends BaseMessage implements Externalizable {
    public final double version = 3.4;
    public SMMessageType messageType;
    public SMNotificationButton[] buttons = null;
    public long priority = 0;

    public long creationTime = 0;
    public long expirationTime = 0;
    public SMMapMarker[] markers = null;

    /**
     * Public no-argument constructor needed by Externalizable to create the object before
     * readExternal fills it.
     */
    public InternalInAppMessage() {
    }

    public InternalInAppMessage(String data) {
        this.init(data);
        this.logicalType = LogicalType.inAppMessage;
    }

    private void init(String data) {
        final Gson gson = new Gson();

        try {
            JSONObject object = new JSONObject(data);

            // Messages may arrive wrapped in an sm object; without one, the top-level object is
            // read directly.
            if (!object.isNull("sm")) {
                object = object.getJSONObject("sm");
            }

            if (!object.isNull("title")) {
                this.name = object.getString("title");
            }

            if (!object.isNull("body")) {
                this.subject = object.getString("body");

                // The IAM is a map - we need to parse the markers from the JSON
                if (!this.subject.isEmpty() && !object.isNull("type")) if (object.get("type") instanceof Integer && object.getInt("type") == 4) {
                    this.markers = gson.fromJson(this.subject, SMMapMarker[].class);
                    this.subject = "";
                }
            }

            if (!object.isNull("id")) {
                this.messageId = object.getString("id");
            }

            if (!object.isNull("type")) {
                // The raw type value is given to Gson as JSON text to map it onto SMMessageType.
                this.messageType = gson.fromJson(object.get("type").toString(), SMMessageType.class);
            }

            if (!object.isNull("data")) {
                String data_tmp = object.getString("data");

                if (!data_tmp.equals("")) {
                    // The data field is itself a JSON string that decodes to string-to-string
                    // properties; an empty string leaves properties unchanged.
                    this.properties = (Hashtable<String, String>) gson.fromJson(data_tmp, TypeToken.get(new TypeToken<Hashtable<String, String>>() {
                    }.getType()));
                }
            }

            if (!object.isNull("btn") || !object.isNull("links")) {
                String btnStr = "";
                // When both keys are present, links takes precedence over btn.
                if (object.isNull("links")) {
                    btnStr = object.getString("btn");
                } else {
                    btnStr = object.getString("links");
                }

                if (!btnStr.equals("")) {
                    this.buttons = gson.fromJson(btnStr, SMNotificationButton[].class);
                }
            }

            if (!object.isNull("creation")) {
                Object creation = object.get("creation");

                // Accepts either a numeric timestamp read as a Long or a date string converted by
                // BaseMessage.parseDate.
                this.creationTime = creation instanceof Long ? (long) creation : BaseMessage.parseDate((String) creation);
            }

            if (!object.isNull("expiration")) {
                Object expiration = object.get("expiration");

                this.expirationTime = expiration instanceof Long ? (long) expiration : BaseMessage.parseDate((String) expiration);
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", e.getMessage(), e);
        }
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // The stored version decides which fields follow; it is read into a local and does not
        // change the final version field.
        double version = (double) input.readObject();

        this.name = (String) input.readObject();
        this.subject = (String) input.readObject();
        this.messageId = (String) input.readObject();
        this.messageType = (SMMessageType) input.readObject();
        this.priority = (long) input.readObject();
        this.buttons = (SMNotificationButton[]) input.readObject();
        this.properties = (Hashtable<String, String>) input.readObject();
        this.logicalType = (LogicalType) input.readObject();

        // Streams written before 3.4 end after logicalType, so markers stay null and both times
        // stay 0.
        if(version >= 3.4) {
            this.markers = (SMMapMarker[]) input.readObject();
            this.creationTime = (long) input.readObject();
            this.expirationTime = (long) input.readObject();
        }
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        // The order here must match readExternal exactly, since the fields are read back by
        // position and not by name.
        output.writeObject(this.version);
        output.writeObject(this.name);
        output.writeObject(this.subject);
        output.writeObject(this.messageId);
        output.writeObject(this.messageType);
        output.writeObject(this.priority);
        output.writeObject(this.buttons);
        output.writeObject(this.properties);
        output.writeObject(this.logicalType);
        output.writeObject(this.markers);
        output.writeObject(this.creationTime);
        output.writeObject(this.expirationTime);
    }
}
