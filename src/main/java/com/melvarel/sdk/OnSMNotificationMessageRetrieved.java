/*
 * Success and failure arrive through separate methods: the message in one, the exception in the
 * other.
 */
package com.melvarel.sdk;

/** Receives the notification message read from an intent, decrypted when it needed the key. */
public interface OnSMNotificationMessageRetrieved {
    void onSuccess(SMNotificationMessage notificationMessage);

    void onError(Exception exception);
}
