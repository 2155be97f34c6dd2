/*
 * Records a new push token, stores whether notifications start enabled, and sends the token to the
 * platform. SMManager.managingToken works as a busy flag: it is set before a send and cleared by
 * either callback, so a token arriving during a send is only logged. The stored SMTokenSent value
 * marks whether the stored token was confirmed by the platform.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.content.Intent;

class RegistrationManager {

    public static void updateToken(final Context context, final String token) {
        StorageManager storageManager = new StorageManager();

        //The stored notification state is initialized when it has not been set yet
        String isNotificationEnabled = storageManager.readString(context, "NotificationEnabled");
        String previousToken = SMManager.currentToken;
        // Updated even while another send is in progress, so the success callback can tell whether
        // a newer token has replaced the one it sent.
        SMManager.currentToken = token;
        // Only an empty stored value is overwritten, so a value already stored survives later
        // token updates.
        if(isNotificationEnabled.equals("") && SMManager.notificationsEnabled) {
            storageManager.writeString(context, "NotificationEnabled", "true");
        }
        else if(isNotificationEnabled.equals("")) {
            storageManager.writeString(context, "NotificationEnabled", "false");
        }

        if (!SMManager.managingToken) {
            SMManager.managingToken = true;

            // An unchanged token is skipped only when its last send was confirmed; an unconfirmed
            // one is sent again.
            if (previousToken != null && previousToken.equals(token) && storageManager.readString(context, "SMTokenSent").equals("true")) {
                SMLog.i("SM_SDK", "The token didn't change. Current value is " + token);
                SMManager.managingToken = false;
            }
            else {
                SMEventSetInfo event = new SMEventSetInfo();
                storageManager.writeString(context, "RegistrationID", token);
                // Marked unsent before the request, so a failed or interrupted send leaves the
                // token flagged for resending.
                storageManager.writeString(context, "SMTokenSent", "false");

                event.Callback = new SMCallback() {
                    @Override
                    public void onError(int responseCode, Exception exception) {
                        SMLog.e("SM_SDK", "Token could not be sent to the platform", exception);
                        // Clearing the flag on error lets the next updateToken call try again.
                        SMManager.managingToken = false;
                    }

                    @Override
                    public void onSuccess(String data) {
                        SMLog.i("SM_SDK", "Token correctly sent to the platform");
                        // A newer token that arrived during the send is still unsent.
                        if (token.equals(SMManager.currentToken)) storageManager.writeString(context, "SMTokenSent", "true");
                        SMManager.managingToken = false;
                    }
                };

                WebServiceManager webServiceManager = new WebServiceManager();
                webServiceManager.sendEvent(context, event);

                //Broadcast the token locally and post it to the observers
                Intent receivedIntent = new Intent();
                receivedIntent.setAction("SMReceivedGCMToken");
                receivedIntent.putExtra("SMDataGCMToken", token);
                SMLog.i("SM_SDK", "Sending broadcast SMReceivedGCMToken");
                new SMLocalBroadcastManager().sendLocalBroadcast(context, receivedIntent);
                SMObserverManager observerManager = SMManager.getInstance().getObserverManager();
                if (observerManager.tokenEvent == null) {
                    observerManager.tokenEvent = new LiveEvent<>();
                }
                observerManager.tokenEvent.postValue(token);
            }
        }
        else {
            SMLog.i("SM_SDK", "The new token is already being managed");
        }
    }

    public RegistrationManager() {}
}
