/*
 * Shows any message carried by the launch or new intent, and listens for push broadcasts while the
 * activity is started. The foreground receiver is registered in onStart and unregistered in
 * onStop, so the receiver is active only between the two. Each create and start records the
 * concrete subclass in SMManager.NOTIFICATION_ACTIVITY.
 */
package com.melvarel.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

public class SMBaseActivity extends AppCompatActivity {

	/************************************************************/
	/******** 					ATTRIBUTES				*******/
	/************************************************************/
	
	private SMForegroundGcmBroadcastReceiver foregroundGcmBroadcastReceiver;

	/************************************************************/
	/********	 		LIFE MANAGEMENT METHODS			 ********/
	/************************************************************/
	
	@Override
	public void onCreate(Bundle theSavedInstanceState) {
		super.onCreate(theSavedInstanceState);
		setContentView(R.layout.activity_sell_base);
		SMManager.getInstance().checkAndDisplayMessage(getIntent(), this);
		// getClass returns the runtime subclass, so an app activity extending this one is recorded
		// rather than SMBaseActivity itself.
		SMManager.NOTIFICATION_ACTIVITY = this.getClass();
	

	}
	
	@Override
	public void onNewIntent(Intent theIntent) {
		super.onNewIntent(theIntent);
		SMManager.getInstance().checkAndDisplayMessage(theIntent, this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Created once and kept, so onStop unregisters the same instance that onStart registered.
		if(foregroundGcmBroadcastReceiver == null) { 
			foregroundGcmBroadcastReceiver = new SMForegroundGcmBroadcastReceiver(this); 
		}
		// From API 33 a receiver registered at run time must say whether other apps may send to
		// it; the push broadcast comes from the push provider's process.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
			registerReceiver(foregroundGcmBroadcastReceiver, foregroundGcmBroadcastReceiver.getIntentFilter(), RECEIVER_EXPORTED);
		else
			registerReceiver(foregroundGcmBroadcastReceiver, foregroundGcmBroadcastReceiver.getIntentFilter());
		// onStart also runs when a stopped activity comes back, without onCreate, so the intent is
		// checked again here.
		SMManager.getInstance().checkAndDisplayMessage(getIntent(), this);
		SMManager.NOTIFICATION_ACTIVITY = this.getClass();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		
		if(foregroundGcmBroadcastReceiver == null) { foregroundGcmBroadcastReceiver = new SMForegroundGcmBroadcastReceiver(this); }
		unregisterReceiver(foregroundGcmBroadcastReceiver);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_sell_base, menu);
		return true;
	}

}
