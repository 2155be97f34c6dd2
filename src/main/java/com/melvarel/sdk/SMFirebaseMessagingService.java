package com.melvarel.sdk;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the pushes and tokens of Firebase Cloud Messaging. The message data holds the push
 * keys ("aps", "sm", "pushType", "pushMedia", "btn", "mainAction") as strings, so it becomes the
 * same Bundle a push broadcast carries.
 */
public class SMFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // When the application handles the pushes itself, they are left alone here.
        if (SMManager.doNotListenToPush) {
            return;
        }

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        new PushManager().treatPush(this, bundle, new SMNotificationMessage(bundle));
    }

    @Override
    public void onNewToken(String token) {
        RegistrationManager.updateToken(this, token);
    }
}
