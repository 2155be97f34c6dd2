package com.melvarel.sdk;

/**
 * The activity a notification tap opens when the application sets no
 * {@link SMManager#NOTIFICATION_ACTIVITY} of its own. {@link SMBaseActivity} hands its intent to
 * {@link SMManager#checkAndDisplayMessage}, which reports the tap and shows the message.
 */
public class SMNotificationActivity extends SMBaseActivity {
}
