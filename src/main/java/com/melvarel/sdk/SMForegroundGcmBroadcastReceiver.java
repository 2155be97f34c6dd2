/*
 * Foreground push receiver: SMBaseActivity registers an instance built around itself with
 * getIntentFilter, so an ordered push broadcast reaches onReceive before the manifest receiver
 * does. onReceive ends the ordered broadcast there, wraps the extras in an SMNotificationMessage
 * and hands both, with the activity, to PushManager.treatPush.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Registered by {@link SMBaseActivity} while it is started. It takes the push broadcast ahead of
 * the manifest's {@link SMBackgroundGcmBroadcastReceiver} and treats the push with the activity as
 * context, so the message can be shown in the activity.
 */
public class SMForegroundGcmBroadcastReceiver extends BroadcastReceiver {
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * Held for the receiver's whole life: it supplies the package name for the filter, and
	 * treatPush gets it as context instead of the Context that onReceive receives.
	 */
	private final Activity activity;

	public SMForegroundGcmBroadcastReceiver(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The push action for this application's package, with a priority above the manifest
	 * receiver's, so an ordered push broadcast reaches this receiver first.
	 */
	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter(ACTION_RECEIVE);
		filter.addCategory(activity.getPackageName());
		filter.setPriority(1);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// As in the background receiver, the broadcast is left alone when the flag is set.
		if (!SMManager.doNotListenToPush) {
			// The push is treated here, so an ordered broadcast does not go on to the background
			// receiver.
			if (isOrderedBroadcast()) {
				abortBroadcast();
			}
			Bundle bundle = intent.getExtras();
			SMNotificationMessage notificationMessage = null;
			// With no extras, treatPush still runs, with a null bundle and a null message.
			if (bundle != null) {
				notificationMessage = new SMNotificationMessage(bundle);
			}
			new PushManager().treatPush(activity, bundle, notificationMessage);
		}
	}
}
