/*
 * Turns a broadcast about a sent or opened notification into an SDK event and hands it to the web
 * service. The notification id is split on ";" into a message id and a geofence id, which go into
 * the event properties along with a fixed integrator value. The intent action decides whether a
 * received or an opened event is built, and any other action sends nothing.
 */
package com.melvarel.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.plotprojects.retail.android.SentNotification;

import java.util.Hashtable;

/**
 * SMPlotNotificationEventReceiver reacts when notification received or opened through plot
 */
public class SMPlotNotificationEventReceiver extends BroadcastReceiver {
    private String MESSAGE_ID_PROPERTY = "MessageId";
    private String GEOFENCE_ID_PROPERTY = "GeofenceId";
    private String INTEGRATOR_PROPERTY = "Integrator";

    private int MESSAGE_ID_INDEX = 0;
    private int GEOFENCE_ID_INDEX = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        SentNotification sentNotification = intent.getParcelableExtra("notification");
        WebServiceManager webServiceManager = new WebServiceManager();
        SMEventAction event = null;
        Hashtable<String, String> properties = new Hashtable<>();
        String action = intent.getAction();

        if (sentNotification != null && action != null) {
            // The id must have at least two ";"-separated parts. For example, "12;34" gives
            // message id "12" and geofence id "34".
            String[] idParts = sentNotification.getId().split(";");

            properties.put(INTEGRATOR_PROPERTY, "PLOT");
            properties.put(MESSAGE_ID_PROPERTY, idParts[MESSAGE_ID_INDEX]);
            properties.put(GEOFENCE_ID_PROPERTY, idParts[GEOFENCE_ID_INDEX]);


            // The checks use contains, so any action string that includes these texts matches, not
            // only an exact name.
            if (action.contains("plot.SentNotification")) {
                event = new SMEventPushReceived(sentNotification.getMatchId(), BaseMessage.LogicalType.push, properties);
            }

            else if (action.contains("plot.OpenedNotification")) {
                event = new SMEventPushOpened(sentNotification.getMatchId(), BaseMessage.LogicalType.push, properties);
            }

            else {
                return;
            }

            webServiceManager.sendEvent(context, event);
        }
    }
}
