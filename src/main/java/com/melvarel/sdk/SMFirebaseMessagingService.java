/*
 * While SMManager.doNotListenToPush is false, copies every key and value of a push's data payload
 * into a Bundle. It passes that Bundle, and an SMNotificationMessage built from it, to a new
 * PushManager; nothing outside getData() is copied. A new token goes to RegistrationManager with
 * the application context.
 */
package com.melvarel.sdk;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the Firebase pushes and token refreshes. A push is treated like one received by
 * SMBackgroundGcmBroadcastReceiver, unless the settings ask not to listen to the push; a new token
 * is sent to the platform.
 */
public class SMFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (!SMManager.doNotListenToPush) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            PushManager pushManager = new PushManager();
            pushManager.treatPush(this, bundle, new SMNotificationMessage(bundle));
        }
    }

    @Override
    public void onNewToken(String token) {
        SMLog.i("SM_SDK", "New Firebase token received");
        RegistrationManager.updateToken(getApplicationContext(), token);
    }
}
