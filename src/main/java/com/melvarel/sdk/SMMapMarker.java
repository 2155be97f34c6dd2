/*
 * Holds one map pin, filled from JSON through Gson, where the keys lat, lng and desc map to
 * latitude, longitude and description, and title keeps its own name. It also saves itself through
 * Java externalization as boxed objects in the order formatVersion, longitude, latitude,
 * description, title. readExternal must read them back in that same order and with the same casts.
 */
package com.melvarel.sdk;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SMMapMarker implements Externalizable {
    public final double formatVersion = 3.4;
    @SerializedName(value = "lat")
    public double latitude;
    @SerializedName(value = "lng")
    public double longitude;
    @SerializedName(value = "desc")
    public String description;
    public String title;

    // region Getters
    public SMMapMarker() { }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }
    // endregion

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The stored version is read only to move past it in the stream, then discarded.
        @SuppressWarnings("unused") double readFormatVersion = (Double)in.readObject();
        longitude = (Double)in.readObject();
        latitude = (Double)in.readObject();
        description = (String)in.readObject();
        title = (String)in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(formatVersion);
        out.writeObject(longitude);
        out.writeObject(latitude);
        out.writeObject(description);
        out.writeObject(title);
    }
}
