// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging), which cannot run
// here: getToken() hands out the token this device has been given (set by whoever plays the
// messaging service, e.g. a test), or fails as Firebase does when it cannot get one.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;

public class FirebaseMessaging {
    /** The registration token the messaging service issues to this device; null: none can be had. */
    public static volatile String token = null;

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        // The task is complete before it is returned, from the static token alone; Firebase's
        // getToken may still be fetching when it returns.
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        String current = token;
        if (current != null) {
            source.setResult(current);
        } else {
            source.setException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return source.getTask();
    }
}
