/*
 * Lists the kinds of message, each tied to an integer id that getValue returns. Gson reads either
 * the numeric string or the lower-case name, so both "4" and "map" become Map with value 4, and it
 * writes the numeric string back out.
 */
package com.melvarel.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Enumeration listing various message types.
 */
public enum SMMessageType {
    /**
     * Undefined.
     */
    @SerializedName(value = "-2", alternate = "undefined")
    Undefined(-2),
    /**
     * Hidden.
     */
    @SerializedName(value = "-1", alternate = "hidden")
    Hidden(-1),
    /**
     * Alert.
     */
    @SerializedName(value = "0", alternate = "alert")
    Alert(0),
    /**
     * Html.
     */
    @SerializedName(value = "1", alternate = "html")
    Html(1),
    /**
     * Url.
     */
    @SerializedName(value = "2", alternate = "url")
    Url(2),
    /**
     * Image.
     */
    @SerializedName(value = "3", alternate = "image")
    Image(3),
    /**
     * Map.
     */
    @SerializedName(value = "4", alternate = "map")
    Map(4),
    /**
     * Passbook.
     */
    @SerializedName(value = "5", alternate = "passbook")
    Passbook(5);

    private final int id;
    /**
     * Each constant's id comes from its constructor argument and never changes.
     */
    SMMessageType(int id) { this.id = id; }
    /**
     * Returns this message’s type.
     *
     * @return This message’s type.
     */
    public int getValue() { return id; }
}
