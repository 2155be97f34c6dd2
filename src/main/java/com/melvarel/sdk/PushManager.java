/*
 * Decides what happens to each incoming push payload. It can drop it, show it as an in-app message
 * over the running activity, hand it to a WorkManager job, or post a system notification.
 * treatPush does the routing; handleJsonPayload turns a JSON string into a Bundle and message and
 * then calls it. cacheInAppMessage stores the payload, notifies observers and may copy it into the
 * in-app cache, and displayNotification picks the activity to draw on. Foreground or background is
 * read from the activity count kept by the application state handler.
 */
package com.melvarel.sdk;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.work.Data;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class PushManager {

    /**
     * Routes one push. A message with a non-empty id first produces a push-received event. Hidden
     * or Undefined messages, or any message while notifications are disabled, stop there. In the
     * foreground, a plain message (no action other than simple, no buttons2, no URL) is shown
     * in-app when display is Automatic, and nothing happens when display is None. URL pushes and
     * messages still missing their key go to a worker, and every other case is posted as a system
     * notification.
     */
    public final void treatPush(final Context context, final Bundle theBundle, final SMNotificationMessage theMessage) {

        SMLog.i("SM_SDK", "Push about to be treated");

        // Zero tracked activities counts as background; the value is read once here and used by
        // every branch below.
        boolean isAppInBackground = SMManager.getInstance().getApplicationStateHandler().activityCount == 0;

        final WebServiceManager webServiceManager = new WebServiceManager();

        // A null message, or one with a null or empty id, is treated as not belonging to this
        // platform, so not even a received event is sent.
        if (theMessage == null || theMessage.messageId == null || theMessage.messageId.equals("")) {
            SMLog.d("SM_SDK", "Not the payload of a Melvarel push, nothing is done.");
            return;
        }

        String idMessageToSave = theMessage.messageId;
        // The received event goes out before the display checks, so hidden messages and pushes
        // arriving while notifications are disabled are still reported.
        webServiceManager.sendEvent(context, new SMEventPushReceived(idMessageToSave, theMessage.logicalType, theMessage.properties));

        // if displayType == Hidden or messageType == Hidden or Undefined or notifications are disabled there's no displaying whatsoever
        if (theMessage.displayType == NotificationMessage.DisplayType.Hidden || 
            theMessage.messageType == SMMessageType.Hidden || 
            theMessage.messageType == SMMessageType.Undefined || 
            !SMManager.getInstance().areNotificationEnabled()) {
            return;
        }

        if (!theMessage.keyMissing) {
            // A message whose key is missing is cached once it has been decrypted
            cacheInAppMessage(context, theBundle, theMessage);
        }

        if (
            !isAppInBackground &&
            theMessage.displayType != NotificationMessage.DisplayType.NotificationOnly &&
            SMManager.remoteMessageDisplayType == SMRemoteMessageDisplayType.Automatic &&
            ((
                theMessage.actionButton == null
                || theMessage.actionButton.action == com.melvarel.sdk.SMLinkAction.simple
            )
            && (
                theMessage.buttons2 == null
                || theMessage.buttons2.length <= 0
            ) && (
                theMessage.pushUrl == null
                || theMessage.pushUrl.equals("")
            ))
        ) {
            // A keyMissing message skipped the caching above. It is cached here only after the key
            // fetch succeeds, using a message rebuilt from the same bundle; the data string is not
            // used. On error nothing is cached or displayed.
            if (theMessage.keyMissing) {
                SMLog.i("SM_SDK", "The message needs decrypting");

                SMManager.getInstance().fetchSecurityKey(new SMCallback() {
                    @Override
                    public void onError(int responseCode, Exception exception) {
                        SMLog.e("SM_SDK", "Error while retrieving the security key", exception);
                    }

                    @Override
                    public void onSuccess(String data) {
                        SMNotificationMessage decryptedMessage = new SMNotificationMessage(theBundle);
                        cacheInAppMessage(context, theBundle, decryptedMessage);
                        displayNotification(context, decryptedMessage, theBundle);
                    }
                });
            }
            else {
                displayNotification(context, theMessage, theBundle);
            }
        }
        else if (!isAppInBackground && SMManager.remoteMessageDisplayType == SMRemoteMessageDisplayType.None) {
            // Nothing to do in the foreground when the type of display is set to NONE
            return;
        }
        else if (theMessage.pushUrl != null && !theMessage.pushUrl.equals("") || theMessage.keyMissing) {
            boolean workManagerFound = true;

            try {
                // Any exception from this construction is taken to mean WorkManager is
                // unavailable. workManagerFound then stays false and the method ends without
                // displaying the push.
                new DeviceManager();
            }
            catch (Exception e) {
                workManagerFound = false;
                SMLog.e("SM_SDK", "WARNING: The Melvarel SDK cannot instantiate the androidx.work.WorkManager class, are you missing the 'androidx.work:work-runtime' dependency?", e);
            }

            if (workManagerFound) {
                try {
                    SMLog.d("SM_SDK", "Schedule a worker to create the notification");
                    OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(SMNotificationListenableWorker.class);

                    LinkedHashSet contentUriTriggers = new LinkedHashSet();

                    Data.Builder builderData = NotificationMessage.toBuilderData(theBundle);
                    // The flag travels with the copied bundle data as the worker's input.
                    builderData.putBoolean("NeedsDecryption", theMessage.keyMissing);

                    Data data = builderData.build();
                    workRequestBuilder.setInputData(data);

                    int networkType = 2;
                    Set set = Build.VERSION.SDK_INT >= 24 ? CollectionsKt.toSet(contentUriTriggers) : SetsKt.emptySet();

                    // With a CONNECTED constraint the worker does not start until a network
                    // connection exists.
                    Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                    workRequestBuilder.setConstraints(constraints);
                    long duration = 0;
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    workRequestBuilder.setInitialDelay(duration, timeUnit);

                    boolean delayOverflows = !(Long.MAX_VALUE - System.currentTimeMillis() > timeUnit.toMillis(duration));

                    if (delayOverflows) {
                        throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!".toString());
                    }

                    WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());
                    String messageId = theMessage.messageId;
                    OneTimeWorkRequest workRequest = workRequestBuilder.build();
                    workManager.getClass();
                    // Unique work keyed by message id with KEEP means a second delivery of the
                    // same id, while the first job is still pending, does not enqueue another
                    // worker.
                    workManager.enqueueUniqueWork(messageId, ExistingWorkPolicy.KEEP, Collections.singletonList(workRequest));

                    SMLog.d("SM_SDK", "Worker enqueued");
                }
                catch (Exception e) {
                    // Any failure while building or enqueuing is only logged, and the push is then
                    // not displayed.
                    SMLog.i("SM_SDK", e.getMessage());
                }

                return;
            }
        }
        else {
            // Covers every remaining case, such as a background push with neither URL nor missing
            // key, or a NotificationOnly or buttoned message in the foreground.
            new SMNotificationManager().displayNotificationWithoutCallback(context, theMessage, theBundle);
        }

    }

    /**
     * Builds the message from the JSON string, and builds a Bundle carrying the same fields as
     * strings, so treatPush and the cache can work as they do for a push delivered as intent
     * extras.
     */
    public final void handleJsonPayload(Context context, String jsonMsg) {
        SMNotificationMessage notificationMessage = new SMNotificationMessage(jsonMsg);
        //Create a fake Bundle to use our existing system
        Bundle bundle = new Bundle();
        // aps and sm are read with getString, which throws when a key is absent; the copying then
        // stops at that key and the later keys are not copied.
        try {
            final JSONObject jsonMessage = new JSONObject(jsonMsg);
            bundle.putString("aps", jsonMessage.getString("aps"));
            bundle.putString("sm", jsonMessage.getString("sm"));
            if (!jsonMessage.isNull("pushType")) {
                bundle.putString("pushType", jsonMessage.getString("pushType"));
            }
            if (!jsonMessage.isNull("pushMedia")) {
                bundle.putString("pushMedia", jsonMessage.getString("pushMedia"));
            }
            if (!jsonMessage.isNull("btn")) {
                bundle.putString("btn", jsonMessage.getString("btn"));
            }
            if (!jsonMessage.isNull("mainAction")) {
                bundle.putString("mainAction", jsonMessage.getString("mainAction"));
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "Could not create a bundle from the json string", e);
        }

        // Runs even if building the bundle failed, with whatever keys were copied before the
        // exception.
        treatPush(context, bundle, notificationMessage);
    }

    /**
     * Saves the raw bundle to the notification cache and, in the foreground, posts the message to
     * observers. When the message is not NotificationOnly and addInAppMessageFromPush is on, it
     * also copies the message into the in-app cache.
     */
    public static void cacheInAppMessage(Context context, Bundle theBundle, SMNotificationMessage theMessage) {
        //Save the extras in cache
        SMManager.getInstance().getCacheManager().saveNotificationCache(context, theBundle);
        boolean isAppInForeground = SMManager.getInstance().getApplicationStateHandler().activityCount != 0;
        if (isAppInForeground) {
            SMObserverManager observerManager = SMManager.getInstance().getObserverManager();
            if (observerManager.pushReceivedEvent == null) {
                // The event is created lazily here, so the first push seen in the foreground sets
                // it up.
                observerManager.pushReceivedEvent = new LiveEvent<>();
            }
            observerManager.pushReceivedEvent.postValue(theMessage);
        }

        if (theMessage.displayType != NotificationMessage.DisplayType.NotificationOnly && SMManager.addInAppMessageFromPush) {
            //Convert into SMInAppMessage and save it in the in-app message cache
            SMInAppMessage inAppMessage = new SMInAppMessage(theMessage);
            SMLog.i("SM_SDK", "In-app message from push notification copied to In-app message cache");
            CacheManager cacheManager = SMManager.getInstance().getCacheManager();
            // With clearCachePeriod None the in-app copy is not stored. Putting by id replaces an
            // earlier message with the same id, and priority is stamped just before.
            if (cacheManager.clearCachePeriod != SMClearCache.None) {
                // A push cached later gets a larger priority than one cached earlier, because the
                // stamp is the current time in milliseconds.
                inAppMessage.priority = System.currentTimeMillis();
                cacheManager.inAppMessages.put(inAppMessage.id, inAppMessage);
                cacheManager.saveInAppMessagesCache(context);
            }
        }
    }


    /**
     * Prefers the given context when it is an Activity, otherwise the activity the state handler
     * holds as current. It draws the message in-app over that activity, or posts a system
     * notification when there is none.
     */
    public static void displayNotification(Context context, NotificationMessage message, Bundle extras) {
        Activity activity;

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        else {
            SMLog.d("SM_SDK", "Retrieving current activity from ApplicationStateHandler");
            activity = SMManager.getInstance().getApplicationStateHandler().currentActivity;
        }

        if (activity != null) {
            new NotificationMessageDisplayer().display(activity, message);
        }
        else {
            new SMNotificationManager()
                    .displayNotificationWithoutCallback(context, message, extras);
        }
    }

    public PushManager() {}
}
