/*
 * Passes each push broadcast's extras to PushManager.treatPush unless SMManager.doNotListenToPush
 * is set; without extras the message stays null and treatPush returns early.
 */
package com.melvarel.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SMBackgroundGcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!SMManager.doNotListenToPush) {
            PushManager pushManager = new PushManager();
            Bundle bundle = intent.getExtras();
            SMNotificationMessage notificationMessage = null;
            if(bundle != null) {
				notificationMessage = new SMNotificationMessage(bundle);
			}
			pushManager.treatPush(context, bundle, notificationMessage);
		}
	}

}
