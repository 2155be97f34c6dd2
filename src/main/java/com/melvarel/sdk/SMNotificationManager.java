/*
 * Builds, posts and channels the SDK's push notifications. displayNotification makes a
 * NotificationCompat builder and fills in icons, text, up to three button actions and a tap
 * action. It then either posts the notification at once through showNotification or, for an image
 * push, starts a download whose callback adds the picture, posts it and sets the worker's
 * completer. createPendingIntent decides what each tap does: a broadcast to the button receiver, a
 * deep link, or the notification activity, with a rebuilt back stack when no activity of the app
 * is running. createNotificationChannels creates or updates the channel the builder points at.
 */
package com.melvarel.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.work.ListenableWorker;

import java.util.ArrayList;

class SMNotificationManager {
    /**
     * Shared between displayNotification and the download callback, which adds the picture to this
     * same field later, so one instance should handle one notification at a time.
     */
    private NotificationCompat.Builder notifBuilder;

    public SMNotificationManager() {}

    @SuppressLint("LaunchActivityFromNotification")
    private AfterDownload displayNotification(final Context context, final NotificationMessage message, final Bundle bundle, String channel, final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        new DeviceManager();
        // Above S_V2, that is from API 33, posting needs the POST_NOTIFICATIONS permission;
        // without it null is returned and nothing is built, so a worker caller completes its own
        // future.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) { // Android 13 and later
            // Make sure we actually have permissions
            PermissionManager permissionManager = new PermissionManager();
            if (!permissionManager.hasPermissions(context, new String[]{ Manifest.permission.POST_NOTIFICATIONS})) {
                SMLog.d("SM_SDK", "The permission to post notifications was not granted, therefore the notification will not be created as it will not display anyway");
                return null;
            }
        }

        SMManager smManager = SMManager.getInstance();
        final Bitmap largeIcon = smManager.getNotificationLargeIcon();

        // Used as the tap action's request code and in the log; the notification itself is posted
        // under the message id as tag with id 0.
        final int notificationId = message.messageId.hashCode();
        AfterDownload afterDownload = null;

        int iconColor = smManager.getNotificationIconColor();

        try {
            // Probes for the two-argument builder constructor; if the support library lacks it,
            // the catch falls back to a builder with a null channel.
            NotificationCompat.Builder.class.getConstructor(Context.class, String.class);

            // Both public entry points pass a null channel, so the configured channel id is used,
            // or SMChannel001 when it is null or empty, the same default
            // createNotificationChannels uses.
            if (channel != null)
                this.notifBuilder = new NotificationCompat.Builder(context, "SMChannel002");
            else {
                String channelId = SMManager.notificationChannelId != null && !"".equals(SMManager.notificationChannelId) ? SMManager.notificationChannelId : "SMChannel001";
                this.notifBuilder = new NotificationCompat.Builder(context, channelId);
            }
        }
        catch (Exception err) {
            try {
                this.notifBuilder = new NotificationCompat.Builder(context, (String) null);
            }
            catch (Exception ex) {
                SMLog.e("SM_SDK", "An error occurred while creating the notification", ex);
                // afterDownload is still null here, so the caller sees that no download is
                // pending.
                return afterDownload;
            }
        }

        try {
            notifBuilder.setSmallIcon(smManager.getNotificationSmallIcon());
            if (largeIcon != null)
                notifBuilder.setLargeIcon(largeIcon);

            // BigText
            notifBuilder.setContentTitle(message.alertTitle);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message.alertBody);
            notifBuilder.setStyle(bigTextStyle);
            notifBuilder.setContentText(message.alertBody);

            if (iconColor != 0) {
                notifBuilder.setColor(iconColor);
            }

            if (channel == null) {
                new DeviceManager();
                // Before API 26 the light, vibration and sound are set on the notification itself;
                // from API 26 they come from the channel, which createNotificationChannels sets up
                // with the same green light and 0/250 ms pattern.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Led
                    // setLights also sets FLAG_SHOW_LIGHTS, as the on and off times are not 0.
                    notifBuilder.setLights(Color.GREEN, 1000, 500);

                    // Vibrator
                    notifBuilder.setVibrate(new long[]{0, 250});

                    // Sound
                    if (message.sound != null && !message.sound.equals(""))
                        notifBuilder.setDefaults(Notification.DEFAULT_SOUND);
                }
            }

            // Buttons
            if (message.buttons2 != null) {
                int count = 0;
                for (final SMNotificationButton button : message.buttons2) {
                    if (count >= 3) // 3 buttons max
                        break;

                    // Each button's request code is the hash of its message's id and its own id, so
                    // buttons normally get separate PendingIntents, also across live notifications.
                    PendingIntent pendingIntent = createPendingIntent(context, true, (message.messageId + button.id).hashCode(), button, message, bundle);
                    notifBuilder.addAction(0, button.label, pendingIntent);
                    ++count;
                }
            }

            // The body tap passes message.actionButton with isButton false, so it never goes to
            // the button receiver: a deeplink action opens button.value, and any other action
            // opens the notification activity.
            PendingIntent pendingIntent = createPendingIntent(context, false, notificationId, message.actionButton, message, bundle);
            notifBuilder.setContentIntent(pendingIntent);
            notifBuilder.setAutoCancel(true);

            // Create the notification with/without image
            if (message.pushUrl != null && !message.pushUrl.equals("")) {
                // The media type is lower-cased so that "VIDEO" also matches; only "3" downloads a
                // picture, while video, sound and any other type fall through and the plain
                // notification is posted below.
                switch(message.pushMediaType.toLowerCase()) {
                    case "3":
                        // Download image
                        afterDownload = new AfterDownload() {
                            @Override
                            public void onAfterDownload(Bitmap bitmap) {
                                SMLog.i("SM_SDK", "onAfterDownload...");
                                if (bitmap != null) {
                                    SMLog.i("SM_SDK", "Image downloaded correctly");

                                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

                                    bigPictureStyle.bigPicture(bitmap);

                                    // A null large icon hides the big large icon when expanded.
                                    bigPictureStyle.bigLargeIcon(largeIcon);
                                    notifBuilder.setLargeIcon(bitmap);
                                    notifBuilder.setStyle(bigPictureStyle);
                                }
                                showNotification(context, notifBuilder, message.messageId, notificationId);
                                // The completer succeeds whether or not the bitmap arrived. With a
                                // null bitmap, the notification is posted without the picture.
                                ListenableWorker.Result result = ListenableWorker.Result.success();
                                if (completer != null) {
                                    completer.set(result);
                                }
                            }
                        };

                        // From here the notification is shown only by onAfterDownload, since
                        // afterDownload is no longer null at the check below.
                        new DownloadImage().execute(message.pushUrl, afterDownload);
                        break;
                    case "video":
                    case "sound":
                        break;
                }
            }

            if (afterDownload == null)
                showNotification(context, notifBuilder, message.messageId, notificationId);
        } catch (Exception ex) {
            // An exception is logged and the method still returns whatever afterDownload holds, so
            // a failure after the download started leaves the callback to finish.
            SMLog.e("SM_SDK", "An error occurred while creating the notification", ex);
        }
        return afterDownload;
    }

    /**
     * Builds the PendingIntent for a button or for the body tap, with id as the request code that
     * keeps separate PendingIntents apart. The intent carries the whole message bundle plus
     * NotificationId and, for a button, buttonId, which the receiver and the activity read back.
     */
    public static PendingIntent createPendingIntent(Context context, boolean isButton, int id, SMNotificationButton button, NotificationMessage message, Bundle bundle) {
        Intent intent = new Intent();
        // DisplayMessage is true for a body tap on a message with no display type, and for any tap
        // when the display type is ShowInApp; a button tap with a null display type gets false.
        intent.putExtra("DisplayMessage", (!isButton && message.displayType == null) || (message.displayType == NotificationMessage.DisplayType.ShowInApp));
        intent.putExtra("NotificationId", message.messageId);
        intent.putExtras(bundle);

        // Reuses the activity when it is already on top
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is available from API 23
            flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_ONE_SHOT;
        }

        if (isButton && button != null) {
            intent.putExtra("buttonId", button.id);
        }

        PendingIntent pendingIntent = null;

        // A simple button goes to the receiver as a broadcast, so no activity opens; every other
        // case starts an activity.
        if (isButton && button != null && button.action == SMLinkAction.simple) { // Silent button
            intent.setClass(context, SMNotificationButtonActionReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(context, id, intent, flag);
        } else {
            // A deeplink button opens button.value through ACTION_VIEW, letting the system pick
            // the activity that handles that URI; otherwise the SDK's notification activity is the
            // target.
            if (button != null && button.action == SMLinkAction.deeplink) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(button.value));
            } else
                intent.setClass(context, SMManager.NOTIFICATION_ACTIVITY);

            // The back-stack variant is used only when no activity of the app is started.
            boolean useTask = SMManager.getInstance().getApplicationStateHandler().activityCount == 0;
            if (useTask) {
                pendingIntent = getTaskStackPendingIntent(context, intent, id, flag);
            } else {
                pendingIntent = PendingIntent.getActivity(context, id, intent, flag);
            }
        }

        return pendingIntent;
    }

    /**
     * Rebuilds a back stack the way TaskStackBuilder does: the target's declared parent activities
     * are put in front of it, so Back from the target walks up through them.
     */
    private static PendingIntent getTaskStackPendingIntent(Context context, Intent intent, int id, int flag) {
        ArrayList<Intent> intents = new ArrayList<>();
        ComponentName componentName = intent.getComponent();
        // If we have been provided a ComponentName, then that name needs to be used to inject
        // a copy of the Intent as we may traverse multiple levels of hierarchy. If it isn't
        // provided then the intent will be used as is to resolve the target Activity, and to
        // get started.
        if (componentName == null) {
            // An implicit intent, such as a deep link, is resolved to the activity that would
            // handle it so that its parents can be found; if nothing resolves, only the intent
            // itself is used.
            componentName = intent.resolveActivity(context.getPackageManager());
        }
        if (componentName != null) {
            // Walk the entire parent activity chain, inserting each parent before the previous ones
            int insertAt = intents.size();
            while (true) {
                Intent parent;
                try {
                    parent = NavUtils.getParentActivityIntent(context, componentName);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                    throw new IllegalArgumentException(e);
                }
                if (parent == null) {
                    break;
                }
                // Inserting every parent at the same index puts the root first: target C with
                // parent B, whose parent is A, gives A, B, C.
                intents.add(insertAt, parent);
                // Prepare the next parent lookup from the component we grabbed
                componentName = parent.getComponent();
            }
        }
        intents.add(intent);

        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }

        Intent[] intentArray = intents.toArray(new Intent[0]);
        // Only the first intent, the root of the stack, is copied and given the flags that start a
        // fresh task above home, clearing any existing one.
        intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // The stack uses the caller's request code and flags, so it is one-shot and, from API 23,
        // immutable like the other intents.
        return PendingIntent.getActivities(context, id, intentArray, flag, null);
    }

    // OreoUpdate
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannels(Application application) {
        // Creates the SDK channel on API 26 and later, or updates its name or description when the
        // configured values differ; on older systems it does nothing.
        new DeviceManager();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        try {
            new DeviceManager();
            Class.forName("android.app.NotificationChannel");
        } catch (Exception ex) {
            return;
        }

        // Uses the same id fallback as the builder in displayNotification, so posted notifications
        // land in this channel.
        final String channelId = SMManager.notificationChannelId == null || "".equals(SMManager.notificationChannelId) ? "SMChannel001" : SMManager.notificationChannelId;
        boolean updateChannel = false;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(application);
        NotificationChannel channel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? notificationManager.getNotificationChannel(channelId) : null;

        // New
        if (channel == null) {
            String channelName = SMManager.notificationChannelName == null || "".equals(SMManager.notificationChannelName) ? "SMDefaultChannel" : SMManager.notificationChannelName;
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0, 250});
            channel.setDescription(SMManager.notificationChannelDescription);
            updateChannel = true;
        }
        // Update
        else {
            String currentName = channel.getName() != null ? channel.getName().toString() : "";
            String currentDesc = channel.getDescription();

            // Check name
            if (SMManager.notificationChannelName != null && !"".equals(SMManager.notificationChannelName) && !"SMDefaultChannel".equals(SMManager.notificationChannelName) && !currentName.equals(SMManager.notificationChannelName))
            {
                // A name is only changed when a non-empty name other than SMDefaultChannel is
                // configured and differs from the current one, so the default name never replaces
                // a name already set.
                channel.setName(SMManager.notificationChannelName);
                updateChannel = true;
            }

            // Check description
            if (SMManager.notificationChannelDescription != null && !"".equals(SMManager.notificationChannelDescription) && (currentDesc == null || !currentDesc.equals(SMManager.notificationChannelDescription)))
            {
                channel.setDescription(SMManager.notificationChannelDescription);
                updateChannel = true;
            }

            if (!updateChannel) return;
        }

        // Reached only for a new or changed channel; createNotificationChannel registers a new id,
        // and for an existing id it updates the name and description.
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Worker entry point: the returned AfterDownload tells the caller whether the download
     * callback will set the completer.
     */
    public final AfterDownload displayNotificationWithCallback(Context context, NotificationMessage message, Bundle bundle, final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        return displayNotification(context, message, bundle, null, completer);
    }

    /**
     * Used where no worker future waits; the download callback then skips the completer because it
     * checks for null.
     */
    public final void displayNotificationWithoutCallback(Context context, NotificationMessage message, Bundle bundle) {
        displayNotification(context, message, bundle, null, null);
    }

    /**
     * Builds and posts the notification; any exception from building or posting is logged, not
     * thrown, so callers and the download callback still go on to set the completer.
     */
    public static void showNotification(final Context context, final NotificationCompat.Builder builder, final String messageId, final int notificationId) {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            SMLog.d("SM_SDK", "Displaying the notification " + notificationId);
            // When the extras ask for a side channel, the notification is queued and the regular
            // one with the same tag is cancelled. Otherwise it is posted with tag messageId and id
            // 0, which the button receiver uses to cancel it. NotificationManagerCompat does both.
            notificationManager.notify(messageId, 0, notification);
        } catch (Exception ex) {
            SMLog.e("SM_SDK", "Error while trying to display the notification", ex);
        }
    }
}
