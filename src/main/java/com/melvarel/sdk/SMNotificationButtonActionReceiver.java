/*
 * Handles a tap on a silent notification button, delivered through the broadcast PendingIntent
 * built by SMNotificationManager.createPendingIntent. It removes the notification and reports the
 * push as opened. When the tapped button is found in the message, it also reports a button click
 * with that button's label and data.
 */
package com.melvarel.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

public class SMNotificationButtonActionReceiver extends BroadcastReceiver {
    private WebServiceManager webServiceManager;
    private NotificationManagerCompat notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        NotificationMessage message = new NotificationMessage(extras);
        String notificationId = intent.getStringExtra("NotificationId");
        String buttonId = intent.getStringExtra("buttonId");

        if (notificationManager == null)
            notificationManager = NotificationManagerCompat.from(context);
        // The tag is the message id and the id is 0, matching how showNotification posts it, so
        // this cancels that same notification.
        notificationManager.cancel(notificationId, 0);

        if (webServiceManager == null)
            webServiceManager = new WebServiceManager();
        webServiceManager.sendEvent(context, new SMEventPushOpened(message.messageId, message.logicalType, message.properties));

        SMNotificationButton foundButton = null;
        // When no button carries the tapped id, only the opened event is sent.
        for (SMNotificationButton button : message.buttons2) {
            if (button.id.equals(buttonId)) {
                foundButton = button;
                break;
            }
        }

        if(foundButton != null) {
            SMEventButtonClick event = new SMEventButtonClick(buttonId, foundButton.label, message.messageId, BaseMessage.LogicalType.push, message.properties, foundButton.data);
            if (webServiceManager == null)
                webServiceManager = new WebServiceManager();
            webServiceManager.sendEvent(context, event);
        }
    }
}
