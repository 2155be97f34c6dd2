package com.melvarel.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Defines the content of a message
 */
public enum SMContentType {
    /** An html message */
    @SerializedName(value="1", alternate = "html")
    Html(1),
    /** A url */
    @SerializedName(value="2", alternate = "url")
    Url(2),
    /** A picture */
    @SerializedName(value="3", alternate = "image")
    Image(3);

    private final int id;

    SMContentType(int id) { this.id = id; }
    /**
     * Returns the same id fromInteger accepts, so fromInteger(x.getValue()) gives back x.
     */
    public int getValue() { return id; }

    /**
     * Useful method to parse a SMContentType
     * @param theValue the id
     * @return the SMContentType if the id matched an existing SMContentType, null otherwise
     */
    public static SMContentType fromInteger(int theValue) {
        // Only 1 to 3 map to a type. Any other id returns null, which callers must handle.
        switch (theValue) {
            case 1:
                return Html;
            case 2:
                return Url;
            case 3:
                return Image;
        }
        return null;
    }
}
