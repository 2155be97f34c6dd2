/*
 * Fetches in-app messages from the /IAM endpoint when the refresh interval allows, hands them to
 * the CacheManager, and reports each one as received. fetchNewMessages loads the message cache
 * asynchronously and only then starts the fetch. The response is parsed in server order, a
 * received event is sent for each message, and the whole batch goes out by local broadcast and
 * LiveEvent. Readers get usable messages through deliverUsableMessages, which drops deleted and
 * expired entries from the cache and sorts the rest by creation time. displayMessage and
 * setMessageAsViewed act on single cached messages by id.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

class InAppMessageManager extends InAppManager {
    public InAppMessageManager() {
        super("SMInAppMessage");
    }

    /**
     * Does nothing when no callback is given, so the cache is not scanned at all.
     */
    private void runGetUsableMessages(GlobalCallback callback, Object data) {
        if (callback != null) {
            CacheManager cacheManager = SMManager.getInstance().getCacheManager();

            // Keep the IAMs that are still available
            ArrayList<SMInAppMessage> usableMessages = new ArrayList<>();

            // Works on a copy of the cache values, so filtering and sorting never touch the
            // cache's own collection.
            ArrayList<SMInAppMessage> allMessages = new ArrayList<>(cacheManager.inAppMessages.values());

            long now = System.currentTimeMillis();

            for (SMInAppMessage message : allMessages) {
                // Unlike contents, a message expiring exactly now is still kept (>=);
                // expirationTime 0 means it never expires. Messages with deleted set are always
                // left out.
                if (!message.deleted && (message.expirationTime == 0 || message.expirationTime >= now)) {
                    // Add the message to the list
                    usableMessages.add(message);
                }
            }

            // Sort the output by creation date
            Collections.sort(usableMessages, (m1, m2) -> {
                // Orders by ascending creationTime, oldest first. Equal times return 0, and since
                // Collections.sort is stable, such messages keep their relative order from the
                // copied list.
                if (m1.creationTime < m2.creationTime) {
                    return -1;
                } else if (m1.creationTime == m2.creationTime) {
                    return 0;
                }

                return 1;
            });

            callback.onAfterProcess(usableMessages);
        }
    }

    /**
     * A null or empty id only logs, and so does an id missing from the cache, so nothing is shown
     * for a message that has not been fetched.
     */
    public static void displayMessage(Activity activity, String messageId) {
        if (messageId == null || messageId.equals("")) {
            SMLog.i("SM_SDK", "Message id is null, nothing will be done");
        } else {
            CacheManager cacheManager = SMManager.getInstance().getCacheManager();

            final SMInAppMessage message = cacheManager.inAppMessages.get(messageId);

            if (message != null) {
                NotificationMessageDisplayer displayer = new NotificationMessageDisplayer();
                NotificationMessageDisplayer.display(activity, message);
            } else {
                SMLog.i("SM_SDK", "The InApp Message '" + messageId + "' was not found in the SDK cache");
            }
        }
    }

    public static void setMessageAsViewed(Context context, SMInAppMessage message) {
        CacheManager cacheManager = SMManager.getInstance().getCacheManager();

        // Looks the message up by id, so the passed object and the cached one can differ; both end
        // up with seen set.
        SMInAppMessage cachedMessage = cacheManager.inAppMessages.get(message.id);

        // Only save the cache when the cached message changes
        if (cachedMessage != null && !cachedMessage.seen) {
            cachedMessage.seen = true;
            SMManager.getInstance().getCacheManager().saveInAppMessagesCache(context);
        }

        // Set even when the message is not cached, so the caller's copy always reads as seen
        // afterwards.
        message.seen = true;
    }

    /**
     * Fetch the new in-app messages
     */
    public final void fetchNewMessages(Context context) {
        // The fetch starts only after the message cache has loaded, so the response is applied to
        // the loaded cache.
        SMManager.getInstance().getCacheManager().asyncLoadInAppMessageCache(context, data -> startFetchNewMessages(this, context, data));
    }

    /**
     * Get the new in-app messages from the server
     */
    private void runFetchNewMessages(Context context, Object data) {
        // A result of -1 skips the request; 0 for a first fetch, or any earlier fetch time, lets
        // it go ahead.
        final long lastFetchDate = getFetchDueTime(context, SMManager.inAppMessageRefreshType);
        final long currentTimeMillis = System.currentTimeMillis();

        if (lastFetchDate != -1) {

            SMCallback callback = new SMCallback() {
                @Override
                public void onSuccess(String data) {
                    SMLog.i("SM_SDK", "Messages retrieved from the server");

                    // Stores the time captured before the request as the last fetch, whether or
                    // not the body holds messages.
                    saveLastFetch(context, currentTimeMillis);

                    if (data != null && !"".equals(data)) {
                        ArrayList<SMInAppMessage> messages = new ArrayList<>();

                        try {
                            JSONArray array = new JSONArray(data);
                            // Sized from the JSON array and filled by index, so it keeps the
                            // server order; it is what the broadcast and the LiveEvent carry.
                            SMInAppMessage[] receivedMessages = new SMInAppMessage[array.length()];

                            for (int i = 0; i < array.length(); ++i) {
                                Object jsonObject = array.get(i);

                                String string = jsonObject.toString();

                                SMInAppMessage inAppMessage = new SMInAppMessage(string);

                                messages.add(inAppMessage);

                                receivedMessages[i] = inAppMessage;

                                // One received event is sent per message, as soon as it is parsed
                                // and before the batch is stored.
                                getWebServiceManager().sendEvent(context, new SMEventPushReceived(inAppMessage.id, BaseMessage.LogicalType.inAppMessage, inAppMessage.properties));
                            }

                            final CacheManager cacheManager = SMManager.getInstance().getCacheManager();

                            cacheManager.updateInAppMessages(context, messages);

                            sendBroadcast(context, "SMReceivedInAppMessage", "SMDataInAppMessages", receivedMessages);

                            // Trigger the LiveEvent observers (web)
                            final SMObserverManager observerManager = SMManager.getInstance().getObserverManager();
                            if (observerManager.inAppMessagesEvent == null) {
                                observerManager.inAppMessagesEvent = new LiveEvent<>();
                            }
                            // Delivered on the main thread; observers registered without
                            // alwaysDeliver get it only as a fresh value.
                            observerManager.inAppMessagesEvent.postValue(receivedMessages);
                        } catch (Exception e) {
                            SMLog.e("SM_SDK", "An error occurred while parsing the messages", e);
                        }
                    }
                }

                @Override
                public void onError(int responseCode, Exception exception) {
                    SMLog.d("SM_SDK", "Could not retrieve the messages from the server");
                }
            };

            getWebServiceManager().callWebService(context, "/IAM", "GET", "", "Get In-App messages", callback, "", false);
        } else {
            SMLog.d("SM_SDK", "In-App messages: no fetch needed");
        }
    }

    public static void startFetchNewMessages(InAppMessageManager manager, Context context, Object data) {
        manager.runFetchNewMessages(context, data);
    }

    public static void deliverUsableMessages(InAppMessageManager manager, GlobalCallback callback, Object data) {
        manager.runGetUsableMessages(callback, data);
    }

    /**
     * Returns the same plain action intent as the base class.
     */
    @Override
    public final Intent createIntent(String action) {
        return new Intent(action);
    }

}
