package com.melvarel.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OptionalDataException;
import java.lang.reflect.Type;
import java.util.Hashtable;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a message sent via the In App Content channel
 */
public class SMInAppContent extends BaseMessage implements Externalizable {
    /**
     * Written first by writeExternal; readExternal compares the stored value with 1.5 to decide
     * whether the download flag and image follow.
     */
    public final double version = 3.4;

    /**
     * Defines the display of the InAppContent
     */
    public enum DisplayMode {
        @SerializedName(alternate = {"once"}, value = "0")
        OnlyOnce,
        @SerializedName(alternate = {"always"}, value = "1")
        UntilReplaced
    }

    // standard attributes
    public String category = "";
    public SMLink[] links = null;
    public DisplayMode displayMode;
    public SMContentType type;
    public long creationDate;
    public long expirationDate;
    public boolean seen = false;
    /**
     * Not written by writeExternal, so it is false again after the object is read back.
     */
    public boolean firstSeenInCurrentSession = false;
    public boolean download = false;

    // image, written manually by writeExternal
    public transient Bitmap image = null;

    /**
     * Creates a message instance from a JSON String.
     *
     * @param rawJson
     *         A JSON String representing the In App Content
     */
    public SMInAppContent(String rawJson) {
        Gson converter = new Gson();
        try {
            JSONObject dataPayload = new JSONObject(rawJson);

            // When the fields are wrapped in an "sm" object, every later lookup reads from that
            // object instead of the top level.
            if (!dataPayload.isNull("sm")) {
                dataPayload = dataPayload.getJSONObject("sm");
            }

            if (!dataPayload.isNull("title")) {
                name = dataPayload.getString("title");
            }

            if (!dataPayload.isNull("body")) {
                subject = dataPayload.getString("body");
            }

            if (!dataPayload.isNull("id")) {
                messageId = dataPayload.getString("id");
            }

            if (!dataPayload.isNull("type")) {
                // The value is turned into a string first, so both numeric and text forms reach
                // the converter.
                type = converter.fromJson(dataPayload.get("type").toString(), SMContentType.class);
            }

            if (!dataPayload.isNull("category")) {
                category = dataPayload.getString("category");
            }

            if (!dataPayload.isNull("creation")) {
                Object creation = dataPayload.get("creation");

                // This value could be a Long already or a String with a date.
                // We have to deal with both cases.
                creationDate = creation instanceof Long ? (Long) creation : BaseMessage.parseDate((String) creation);
            }

            // Same Long-or-date-string handling as creation; any other value type throws, and the
            // catch below leaves the remaining fields unset.
            if (!dataPayload.isNull("expiration")) {
                Object expiration = dataPayload.get("expiration");
                expirationDate = expiration instanceof Long ? (Long) expiration : BaseMessage.parseDate((String) expiration);
            }

            // the display mode may come as "display-mode" or "display_mode"
            if (!dataPayload.isNull("display-mode") || !dataPayload.isNull("display_mode")) {
                String value;
                // When both keys are present, "display-mode" wins.
                if (!dataPayload.isNull("display-mode")) {
                    value = dataPayload.get("display-mode").toString();
                }
                else {
                    value = dataPayload.getString("display_mode");
                }
                displayMode = converter.fromJson(value, DisplayMode.class);
            }

            // get content properties if any (json data field in message)
            if (!dataPayload.isNull("data")) {
                String sData = dataPayload.getString("data");
                // An empty string leaves properties as they were.
                if (!sData.equals("")) {
                    Type t = (new TypeToken<Hashtable<String, String>>() {
                    }).getType();
                    properties = (Hashtable<String, String>) converter.fromJson(sData, TypeToken.get(t));
                }
            }

            // get content links if any ("links" takes precedence over "lnks")
            if (!dataPayload.isNull("lnks") || !dataPayload.isNull("links")) {
                String sLinks;
                if (!dataPayload.isNull("links")) {
                    sLinks = dataPayload.getString("links");
                }
                else {
                    sLinks = dataPayload.getString("lnks");
                }

                // An empty links string leaves links null.
                if (!sLinks.equals("")) {
                    links = converter.fromJson(sLinks, SMLink[].class);
                }
            }

            if (!dataPayload.isNull("download")) {
                // Only exactly 1 turns download on; any other integer leaves it false.
                download = dataPayload.getInt("download") == 1;
            }

            // Set last, so if any earlier step throws, logicalType stays unset.
            logicalType = BaseMessage.LogicalType.inAppContent;

        }
        catch (Exception e) {
            // Errors are logged and swallowed, so the constructor always returns an object that
            // may be only partly filled.
            SMLog.e("SM_SDK", e.getMessage(), e);
        }
    }

    /* Constructor needed by serialization system. Do NOT use manually. */
    public SMInAppContent() {
        // empty
    }

    // region Initialization

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Read order must match writeExternal field for field. Each value comes back boxed and is
        // cast, so a type change on one side breaks the other.
        double version = (Double) in.readObject();
        name = (String) in.readObject();
        subject = (String) in.readObject();
        messageId = (String) in.readObject();
        type = (SMContentType) in.readObject();
        category = (String) in.readObject();
        creationDate = (Long) in.readObject();
        expirationDate = (Long) in.readObject();
        logicalType = (LogicalType) in.readObject();
        displayMode = (DisplayMode) in.readObject();
        seen = (Boolean) in.readObject();
        properties = (Hashtable<String, String>) in.readObject();
        links = (SMLink[]) in.readObject();

        // InAppContent v1.5
        if (version >= 1.5) {
            // Streams written below version 1.5 end after links, so nothing more is read from
            // them.
            download = (Boolean) in.readObject();
            // The image slot is optional at the end of the stream; when nothing is available,
            // image stays null. (available() counts only raw bytes, not a following object, so
            // the end of the data is told by the exception instead.)
            try {
                new BitmapHelper();
                byte[] imageBytes = (byte[]) in.readObject();
                // A null or empty array gives no image.
                image = (imageBytes != null && imageBytes.length > 0) ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) : null;
            } catch (OptionalDataException e) {
                image = null;
            }
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The version goes first because readExternal reads it before anything else to pick which
        // trailing fields exist.
        out.writeObject(version);
        out.writeObject(name);
        out.writeObject(subject);
        out.writeObject(messageId);
        out.writeObject(type);
        out.writeObject(category);
        // Primitives are boxed by writeObject, which matches the Long and Boolean casts in
        // readExternal.
        out.writeObject(creationDate);
        out.writeObject(expirationDate);
        out.writeObject(logicalType);
        out.writeObject(displayMode);
        out.writeObject(seen);
        out.writeObject(properties);
        out.writeObject(links);

        // InAppContent v1.5
        out.writeObject(download);
        new BitmapHelper();
        Bitmap bitmap = image;
        byte[] imageBytes;
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encoded as JPEG at quality 100, so transparency is lost and the stored bytes can
            // differ from the source image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            imageBytes = stream.toByteArray();
        }
        else {
            imageBytes = null;
        }
        // A null array is still written, so the slot is present even without an image.
        out.writeObject(imageBytes);
    }

    // endregion

    // region Override

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SMInAppContent message1 = (SMInAppContent) o;
        // Identity rests on messageId alone, the same as hashCode; both need a non-null messageId.
        return messageId.equals(message1.messageId);
    }

    @Override
    public int hashCode() {
        return messageId.hashCode();
    }

    // endregion

    // region Getters

    /**
     * Returns the body of the message
     * @return The body
     */
    public String getBody() {
        return this.subject;
    }

    /**
     * Returns the Display Mode of the message
     * @return The Display Mode
     */
    public DisplayMode getDisplayMode() {
        return this.displayMode;
    }

    /**
     * Returns the Category of this message
     * @return The Category, or empty string if none
     */
    public String getCategory() { return this.category; }

    /**
     * Returns the Title of the message
     * @return The Title
     */
    public String getTitle() {
        return name;
    }

    /**
     * Returns the Type of the message
     * @return The Type
     */
    public SMContentType getType() {
        return this.type;
    }

    /**
     * Returns the Id of the message
     * @return The Id
     */
    public String getId() {
        return messageId;
    }

    /**
     * Returns the creation date of the message
     * @return The creation date in milliseconds
     */
    public long getCreationDate() {
        return creationDate;
    }

    /**
     * Returns the expiration date of the message
     * @return The expiration date in milliseconds
     */
    public long getExpirationDate() { return expirationDate; }

    /**
     * Returns the Image of the message
     * @return The Image, or null if none
     */
    public Bitmap getImage() {
        return image;
    }

    /**
     * Returns the links of the message
     * @return An array of SMLinks
     */
    public SMLink[] getLinks() {
        return links;
    }

    /**
     * Returns whether message has been seen
     * @return True if the message has been seen, false otherwise
     */
    public boolean hasBeenSeen() {
        return seen;
    }

    /**
     * Returns whether the user has seen this message for the first time in the current session or not.
     * @return True if the message had not being seen before this session, false otherwise
     */
    public boolean hasBeenFirstSeenInCurrentSession() {
        return firstSeenInCurrentSession;
    }

    // endregion

}
