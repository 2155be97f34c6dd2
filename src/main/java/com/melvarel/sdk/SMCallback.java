/*
 * onSuccess gets the data as a raw String, leaving any parsing to the receiver.
 */
package com.melvarel.sdk;

/** Result of a call to the Melvarel web service: the response data, or the HTTP code and the error. */
public interface SMCallback {
    void onSuccess(String data);

    void onError(int responseCode, Exception exception);
}
