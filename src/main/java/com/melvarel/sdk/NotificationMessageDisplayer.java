/*
 * Shows a message and reports it. display first announces it through a local broadcast and the
 * observer manager's displayed-message event, then picks a screen from the message type, then
 * sends an opened event to the web service and, for in-app messages, marks it as viewed. The
 * reporting steps run even when no screen is shown.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Hashtable;

/**
 * This class is in charge of display the notification message depending on its type
 */
class NotificationMessageDisplayer {

    /**
     * Displays the notification message
     *
     * @param context activity context from which the method was called
     * @param message notification message
     */
    public static void display(Activity context, InternalInAppMessage message) {
        // The application context is used for the broadcast, intents and web call, while the
        // activity itself starts screens and hosts the dialog.
        Context appContext = context.getApplicationContext();

        // Send broadcast intent
        Intent i = new Intent("SMEventWillDisplayNotification");
        SMLog.i("SM_SDK", "Sending broadcast SMEventWillDisplayNotification");
        SMLocalBroadcastManager.sendLocalBroadcast(appContext, i);

        SMManager smManager = SMManager.getInstance();
        SMObserverManager observerManager = smManager.getObserverManager();

        // The event holder is created lazily, so the first display also sets it up.
        if (observerManager.displayedMessageEvent == null)
            observerManager.displayedMessageEvent = new LiveEvent<>();
        observerManager.displayedMessageEvent.postValue(null);

        // Switching on an enum needs messageType to be non-null, as Java throws
        // NullPointerException otherwise.
        switch (message.messageType) {
            case Url:
            case Html:
            case Image:
            case Passbook:
                Intent intentView = new Intent(appContext, SMViewActivity.class);
                intentView.putExtra("Notification", message);
                // Both screens are started with request code 1 and receive the message under the
                // "Notification" extra.
                context.startActivityForResult(intentView, 1);
                break;
            case Map:
                // When this flag is true, map messages open no screen and only a debug line is
                // logged.
                if (SMManager.pushServiceAvailable) {
                    SMLog.d("SM_SDK", "Maps are not supported with Huawei services");
                    break;
                }

                Intent intentMap = new Intent(appContext, SMMapActivity.class);
                intentMap.putExtra("Notification", message);
                context.startActivityForResult(intentMap, 1);

                break;
            default:
                // Every other type, including any not listed, is shown as a dialog, which needs an
                // androidx FragmentActivity.
                DialogFragment newFragment = SMDialogFragment.newInstance(message);
                if (context instanceof FragmentActivity) {
                    newFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
                } else {
                    SMLog.d("SM_SDK", "Could not show the dialog as the activity is not compatible with androidx");
                }
                break;
        }


        WebServiceManager wsManager = new WebServiceManager();
        //Marked InApp as open
        String messageId = message.messageId;
        BaseMessage.LogicalType logicalType = message.logicalType;
        Hashtable<String, String> properties = message.properties;
        SMEventPushOpened event = new SMEventPushOpened(messageId, logicalType, properties);
        wsManager.sendEvent(appContext, event);


        // The cast requires in-app messages to be SMInAppMessage instances.
        if (message.logicalType == BaseMessage.LogicalType.inAppMessage) {
            //Marked InApp as displayed
            InAppMessageManager.setMessageAsViewed(appContext, (SMInAppMessage) message);
        }
    }
}
