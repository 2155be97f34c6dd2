// Stand-in for Google Play services' ApiException (play-services-basement): a failed Play services
// call and its status code (for example 12501, sign-in cancelled).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    /**
     * The real constructor takes a Status, not a code and a message.
     */
    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + (statusMessage != null ? statusMessage : ""));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
