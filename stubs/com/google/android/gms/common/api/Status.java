// Stand-in for Google Play services' Status (play-services-basement): the status code of a Play
// services call (0 success) and its message.
package com.google.android.gms.common.api;

/**
 * No resolution PendingIntent or ConnectionResult is kept, so equals and hashCode compare only the
 * code and the message, unlike the real class.
 */
public final class Status implements Result {
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Status && statusCode == ((Status) o).statusCode
                && (statusMessage == null ? ((Status) o).statusMessage == null : statusMessage.equals(((Status) o).statusMessage));
    }

    @Override
    public int hashCode() {
        return 31 * statusCode + (statusMessage == null ? 0 : statusMessage.hashCode());
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
