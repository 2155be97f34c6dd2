package com.melvarel.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Manages broadcasts at application level
 */
class SMLocalBroadcastManager {

	public SMLocalBroadcastManager() {
		// Nothing to do
	}

	/**
	 * Sends a local broadcast
	 * @param context - The Context of the application
	 * @param intent - The Intent to broadcast
	 */
	public static void sendLocalBroadcast(Context context, Intent intent) {
		// Failures are logged and never thrown, so callers cannot tell whether the broadcast went
		// out.
		try {
			// keeps the ClassNotFoundException handler valid for the compiler
			if (false) {
				throw (ClassNotFoundException) null;
			}
			new DeviceManager();
			androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		catch(ClassNotFoundException e) {
			SMLog.d("SM_SDK", "LocalBroadcastManager class not found. You need to use the observers.");
		}
		catch(Exception e) {
			SMLog.e("SM_SDK", "Error while trying to send a local broadcast", e);
		}
	}

}
