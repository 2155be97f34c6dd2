/*
 * Keeps the SDK's in-app messages, in-app content, events and the last notification bundle in
 * memory and persists them to private app files. Loading can happen asynchronously per cache, with
 * callbacks queued until the file is read, or synchronously all at once through loadAllCaches. The
 * loaded and loading flags decide whether a request starts a read, waits for one already running,
 * or is answered at once. Saves write a snapshot copy of the current collection, so later changes
 * in memory do not reach the write. Expired in-app messages are pruned after loading, at most once
 * per 24 hours, using the stored last clear time.
 */
package com.melvarel.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

class CacheManager {
    private StorageManager storageManager;

    /**
     * Keyed by message id. updateInAppMessages merges downloads into this map, and the clearing
     * step prunes it by expiration time or age.
     */
    public HashMap<String, SMInAppMessage> inAppMessages = new HashMap<>();
    /**
     * Keyed by content category. After addToInAppContentCache, each list is ordered newest first
     * by creationDate.
     */
    public HashMap<String, ArrayList<SMInAppContent>> inAppContents = new HashMap<>();

    public CopyOnWriteArrayList<SMEvent> events = new CopyOnWriteArrayList<>();
    public final ConcurrentLinkedQueue<SMEvent> eventQueue = new ConcurrentLinkedQueue<>();

    public Bundle notificationBundle;

    public ArrayList<GlobalCallback> inAppContentCallbacks = new ArrayList<>();
    public ArrayList<GlobalCallback> inAppMessageCallbacks = new ArrayList<>();

    public boolean inAppMessagesLoaded = false;
    public boolean inAppMessagesLoading = false;

    public boolean inAppContentLoaded = false;
    public boolean inAppContentLoading = false;

    public boolean eventsLoaded = false;
    public boolean notificationsLoaded = false;

    /**
     * Retention used when merging and clearing messages. None turns off merging in
     * updateInAppMessages, and with None no message is pruned for its age.
     */
    public SMClearCache clearCachePeriod;

    /**
     * Bundle keys that the storage manager reads and writes for the notification cache. The same
     * array is used for loading and saving, so both sides cover the same properties.
     */
    private final String[] NOTIFICATION_PROPERTIES = {"aps", "btn", "mainAction", "pushMedia", "pushType", "sm"};

    public CacheManager() {
        // Auto is resolved to Week or Day only here. A later change to SMManager.clearCacheInterval or
        // autoClearWeekly does not reach an existing instance.
        clearCachePeriod = SMManager.clearCacheInterval == SMClearCache.Auto ? (SMManager.autoClearWeekly ? SMClearCache.Week : SMClearCache.Day) : SMManager.clearCacheInterval;
    }

    /**
     * Creates the storage manager on first use and reuses it after that.
     */
    public final StorageManager getStorageManager() {
        if (storageManager == null) {
            storageManager = new StorageManager();
        }
        return storageManager;
    }

    /**
     * Adds the given in-app messages to the map stored in memory, keeping the stored values of
     * the messages already known, then saves the cache.
     *
     * @param inAppMessageList list of in-app messages from the server
     */
    public final void updateInAppMessages(Context context, ArrayList<SMInAppMessage> inAppMessageList) {
        // With retention None, incoming messages are dropped entirely: nothing is merged and
        // nothing is saved.
        if (clearCachePeriod != SMClearCache.None) {
            long receptionTime = System.currentTimeMillis();
            for (SMInAppMessage inAppMessage : inAppMessageList) {
                // A known id keeps its stored priority, seen and deleted, so a download does not
                // reset its age or seen state. All other fields come from the new message.
                if (inAppMessages.containsKey(inAppMessage.id)) {
                    SMInAppMessage oldMessage = inAppMessages.get(inAppMessage.id);
                    Objects.requireNonNull(oldMessage);
                    inAppMessage.priority = oldMessage.priority;
                    inAppMessage.seen = oldMessage.seen;
                    inAppMessage.deleted = oldMessage.deleted;
                } else {
                    // A new id takes its reception time as priority. The clearing step compares
                    // this value with the age cutoff.
                    inAppMessage.priority = receptionTime;
                }
                inAppMessages.put(inAppMessage.id, inAppMessage);
            }
            saveInAppMessagesCache(context);
        }
    }

    /**
     * Reads one cache file through FileReader and hands the result to after. A missing or legacy
     * result is first normalised by convertLegacyCache. If it is still null, a fresh instance of
     * type is built with its no-argument constructor. If that instantiation throws, the error is
     * logged and after is never called. The outer catch covers only failures while starting the
     * read.
     */
    public final <T> void asyncLoadSingleCache(Context context, Class<T> type, String cacheKey, GlobalCallback after) {
        try {
            GlobalCallback globalCallback = savedInstance -> {
                savedInstance = convertLegacyCache(savedInstance, cacheKey);
                if (savedInstance == null) {
                    try {
                        savedInstance = type.newInstance();
                        after.onAfterProcess(savedInstance);
                    } catch (Exception e) {
                        SMLog.e("SM_SDK", "An error occurred while instantiating a cache object", e);
                    }
                } else {
                    after.onAfterProcess(savedInstance);
                }
            };
            new FileReader().execute(context, cacheKey, globalCallback);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while reading the cache", e);
        }
    }

    /**
     * Removes the cached in-app messages whose expiration date is already past, or that have no
     * expiration date and are older than the clear cache period, then stores the time of this clearing.
     */
    public final void clearExpiredInAppMessages(Context context) {
        long now = System.currentTimeMillis();
        long priorityLimit;
        // The period is converted to milliseconds. For example, Week gives 1000·60·60·24·7 =
        // 604,800,000. None, and any period not listed, gives 0, which turns off age-based
        // removal.
        switch (clearCachePeriod) {
            case Day:
                priorityLimit = 1000L * 60 * 60 * 24;
                break;
            case Week:
                priorityLimit = 1000L * 60 * 60 * 24 * 7;
                break;
            case Month:
                priorityLimit = 1000L * 60 * 60 * 24 * 30;
                break;
            case Quarter:
                priorityLimit = 1000L * 60 * 60 * 24 * 90;
                break;
            default:
                priorityLimit = 0;
                break;
        }
        // Cutoff timestamp: a message whose priority (reception time) is below it is too old. When
        // the cutoff is 0, no positive priority is below it.
        long inAppMessagePriorityCache = priorityLimit > 0 ? now - priorityLimit : 0;

        boolean removedAny = false;

        for (Iterator<Map.Entry<String, SMInAppMessage>> iterator = inAppMessages.entrySet().iterator(); iterator.hasNext(); ) {
            InternalInAppMessage value = iterator.next().getValue();
            long expiration = value.expirationTime;
            // A positive expirationTime decides on its own. Only messages with expirationTime 0
            // fall back to the age test. Example with Day: a message received 25 hours ago with no
            // expiration is removed, and one received 23 hours ago is kept.
            if ((expiration > 0 && expiration < now) || (expiration == 0 && value.priority < inAppMessagePriorityCache)) {
                iterator.remove();
                removedAny = true;
            }
        }
        if (removedAny) {
            saveInAppMessagesCache(context);
        }

        // The clear time is recorded even when nothing was removed, so shouldClearCache waits
        // another 24 hours either way.
        getStorageManager().writeString(context, "SMLastClearTime", String.valueOf(now));
    }

    /**
     * Returns true if the cache has never been cleared or was last cleared more than 24 hours ago.
     */
    public final boolean shouldClearCache(Context context) {
        String lastClearTime = getStorageManager().readString(context, "SMLastClearTime");
        // 1000·60·60·24 = 86,400,000 ms, which fits in an int. A missing or empty stored value
        // counts as never cleared.
        return TextUtils.isEmpty(lastClearTime) || (System.currentTimeMillis() - Long.parseLong(lastClearTime)) > 1000 * 60 * 60 * 24;
    }

    /**
     * Synchronous counterpart of asyncLoadSingleCache. It never returns null unless type cannot be
     * instantiated. A missing file, or any exception while reading, leads to a fresh instance of
     * type. When the read throws, the legacy conversion is skipped.
     */
    public final Object readCacheObject(Application application, Class type, String cacheKey) {
        Object savedInstance = null;

        try {
            File file = application.getFileStreamPath(cacheKey);
            if (file != null && file.exists()) {
                try (FileInputStream fileInputStream = application.openFileInput(cacheKey);
                     ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
                    savedInstance = objectInputStream.readObject();
                }
            }
            savedInstance = convertLegacyCache(savedInstance, cacheKey);

        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while reading the cache", e);
        }

        if (savedInstance == null) {
            try {
                savedInstance = type.newInstance();
            } catch (Exception e) {
                SMLog.e("SM_SDK", "An error occurred while instantiating a cache object", e);
            }
        }

        return savedInstance;
    }

    public final void saveEventsCache(Context context) {
        try {
            // Saving is blocked until the file has been loaded, so a partial in-memory list cannot
            // overwrite the stored events. The list is written as an ArrayList, and
            // convertLegacyCache turns it back into a CopyOnWriteArrayList on load.
            if (eventsLoaded) {
                new FileWriter().execute(context, "SMEventsCache", new ArrayList<>(events));
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while writing the cache", e);
        }
    }

    public final void saveInAppContentCache(Context context) {
        try {
            // Only the outer map is copied. The per-category lists inside it are the same objects
            // as in memory.
            new FileWriter().execute(context, "SMInAppContentCache", new HashMap<>(inAppContents));
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while writing the cache", e);
        }
    }

    public final void saveInAppMessagesCache(Context context) {
        try {
            new FileWriter().execute(context, "SMInAppMessagesCache", new HashMap<>(inAppMessages));
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while writing the cache", e);
        }
    }

    /////////////////////////////////////////////////////////
    //////////////////////// InApp //////////////////////////
    /////////////////////////////////////////////////////////

    public final void addToInAppContentCache(ArrayList<SMInAppContent> newContents) {
        // Groups each new item under its category, creating the list on first use. Duplicates are
        // not checked, so the same item added twice appears twice.
        for (SMInAppContent newInAppContent : newContents) {
            if (!inAppContents.containsKey(newInAppContent.category)) {
                inAppContents.put(newInAppContent.category, new ArrayList<>());
            }
            inAppContents.get(newInAppContent.category).add(newInAppContent);
        }
        // Every category is re-sorted, not just the ones touched, newest creationDate first.
        // Example: dates 5, 9, 7 become 9, 7, 5.
        for (Map.Entry<String, ArrayList<SMInAppContent>> entry : inAppContents.entrySet()) {
            Collections.sort(entry.getValue(), (o1, o2) -> {
                if (o1.creationDate > o2.creationDate) {
                    return -1;
                }
                if (o1.creationDate == o2.creationDate) {
                    return 0;
                }
                return 1;
            });
        }
    }

    public final void asyncLoadInAppContentCache(Context context, GlobalCallback after) {
        // Three states. If not loaded and not loading, this call starts the read and queues after.
        // If a read is in progress, after is only queued. If already loaded, after runs at once
        // with null.
        if (!inAppContentLoaded && !inAppContentLoading) {
            inAppContentLoading = true;
            inAppContentCallbacks.add(after);
            SMLog.i("SM_SDK", "Loading In-App content cache...");
            asyncLoadSingleCache(context, HashMap.class, "SMInAppContentCache", savedInstance -> {
                // Contents added while the file was being read take precedence. The file's data is
                // used only when memory is still empty, and otherwise it is discarded.
                if (inAppContents.isEmpty()) {
                    inAppContents = (HashMap<String, ArrayList<SMInAppContent>>) savedInstance;
                }
                inAppContentLoading = false;
                inAppContentLoaded = true;
                SMLog.i("SM_SDK", "In-App content cache loaded");
                // Each callback gets null, and a failing callback is logged so the rest still run.
                // The list is then released, since later callers take the loaded branch.
                for (GlobalCallback globalCallback : inAppContentCallbacks) {
                    try {
                        globalCallback.onAfterProcess(null);
                    } catch (Exception e) {
                        SMLog.e("SM_SDK", "Error while executing callback", e);
                    }
                }
                inAppContentCallbacks = null;
            });
        } else if (!inAppContentLoaded) {
            inAppContentCallbacks.add(after);
        } else if (inAppContentLoaded) {
            after.onAfterProcess(null);
        }
    }

    public final void asyncLoadInAppMessageCache(Context context, GlobalCallback after) {
        if (!inAppMessagesLoaded && !inAppMessagesLoading) {
            inAppMessagesLoading = true;
            inAppMessageCallbacks.add(after);
            SMLog.i("SM_SDK", "Loading In-App message cache...");
            // Completion goes through handleInAppMessageCacheLoaded, which also prunes expired
            // messages before queued callbacks run.
            asyncLoadSingleCache(context, HashMap.class, "SMInAppMessagesCache", savedInstance -> handleInAppMessageCacheLoaded(this, context, savedInstance));
        } else if (!inAppMessagesLoaded) {
            inAppMessageCallbacks.add(after);
        } else if (inAppMessagesLoaded) {
            after.onAfterProcess(null);
        }
    }

    private void onInAppMessageCacheLoaded(Context context, Object savedInstance) {
        if (inAppMessages.isEmpty()) {
            inAppMessages = (HashMap<String, SMInAppMessage>) savedInstance;
        }
        inAppMessagesLoaded = true;
        inAppMessagesLoading = false;
        SMLog.i("SM_SDK", "In-App message cache loaded");
        // Pruning runs before the callbacks, so they never see messages that were due for removal.
        if (shouldClearCache(context)) {
            clearExpiredInAppMessages(context);
        }
        for (GlobalCallback globalCallback : inAppMessageCallbacks) {
            try {
                globalCallback.onAfterProcess(null);
            } catch (Exception e) {
                SMLog.e("SM_SDK", "Error while executing callback", e);
            }
        }
        inAppMessageCallbacks = null;
    }

    /////////////////////////////////////////////////////////
    ////////////////////// Event ////////////////////////////
    /////////////////////////////////////////////////////////

    private CopyOnWriteArrayList<SMEvent> convertArrayListToCopyOnWriteArrayList(ArrayList<SMEvent> arrayList) {
        return new CopyOnWriteArrayList<>(arrayList);
    }

    private HashMap<String, SMInAppMessage> convertInternalInAppMessagesToSMInAppMessages(HashMap<String, InternalInAppMessage> hashMapInternal) {
        HashMap<String, SMInAppMessage> hashMapExternal = new HashMap<>();

        for (String key : hashMapInternal.keySet()) {
            hashMapExternal.put(key, new SMInAppMessage(hashMapInternal.get(key)));
        }

        return hashMapExternal;
    }

    /**
     * Normalises objects read from older cache formats. An events ArrayList becomes a
     * CopyOnWriteArrayList. A message map is judged by the value of its first key: if that value
     * is not an SMInAppMessage, every entry is rebuilt through the SMInAppMessage constructor.
     * Other keys, and null input, pass through unchanged.
     */
    public final Object convertLegacyCache(Object savedInstance, String cacheKey) {
        if (cacheKey.equals("SMEventsCache") && savedInstance instanceof ArrayList) {
            savedInstance = convertArrayListToCopyOnWriteArrayList((ArrayList<SMEvent>) savedInstance);
        } else if (cacheKey.equals("SMInAppMessagesCache")) {
            HashMap hashMapCast = (HashMap) savedInstance;

            if (hashMapCast != null && !hashMapCast.isEmpty() && !(hashMapCast.get(hashMapCast.keySet().toArray()[0]) instanceof SMInAppMessage)) {
                savedInstance = convertInternalInAppMessagesToSMInAppMessages(hashMapCast);
            }
        }
        return savedInstance;
    }

    /**
     * Merges the saved events with events recorded while the file was loading. Saved events come
     * first and newer ones are appended. For example, 3 saved plus 2 in memory gives a list of 5,
     * with the 3 saved ones first. The after callback is optional.
     */
    private void onEventCacheLoaded(GlobalCallback after, Object savedObject) {
        String debugLogMessage;

        if (events.isEmpty()) {
            events = (CopyOnWriteArrayList<SMEvent>) savedObject;
            debugLogMessage = "Cache finished loading (" + events.size() + "), no event sent in the meantime";
        } else {
            CopyOnWriteArrayList<SMEvent> newEvents = events;
            events = (CopyOnWriteArrayList<SMEvent>) savedObject;
            SMLog.d("SM_SDK", "Cache finished loading (" + events.size() + "), " + newEvents.size() + " event(s) sent in the meantime");

            events.addAll(newEvents);
            debugLogMessage = "Total events in cache: " + events.size();
        }
        SMLog.d("SM_SDK", debugLogMessage);

        eventsLoaded = true;
        SMLog.i("SM_SDK", "Event cache loaded");

        if (after != null) {
            after.onAfterProcess(null);
        }
    }

    /////////////////////////////////////////////////////////
    ////////////////// Special case : cache /////////////////
    /////////////////////////////////////////////////////////

    /**
     * Loads all the cache files and the notification cache synchronously
     */
    public final void loadAllCaches(Application application) {
        SMLog.i("SM_SDK", "All cache loading...");
        StorageManager storageManager = getStorageManager();

        inAppMessages = (HashMap<String, SMInAppMessage>) readCacheObject(application, HashMap.class, "SMInAppMessagesCache");
        inAppMessagesLoaded = true;

        inAppContents = (HashMap<String, ArrayList<SMInAppContent>>) readCacheObject(application, HashMap.class, "SMInAppContentCache");
        inAppContentLoaded = true;

        events = (CopyOnWriteArrayList<SMEvent>) readCacheObject(application, CopyOnWriteArrayList.class, "SMEventsCache");
        eventsLoaded = true;

        try {
            notificationBundle = storageManager.readBundle(application, NOTIFICATION_PROPERTIES);
        } catch (Exception e) {
            // A failed bundle read leaves no bundle, but the cache is still marked loaded, so
            // loadNotificationCache will not retry.
            notificationBundle = null;
            SMLog.e("SM_SDK", "An error occurred while reading the cache", e);
        }
        notificationsLoaded = true;

        SMLog.i("SM_SDK", "All cache loaded");

        if (shouldClearCache(application)) {
            clearExpiredInAppMessages(application);
        }
    }

    public final void loadNotificationCache(Application application) {
        // Runs once. A bundle already set by saveNotificationCache is kept rather than replaced by
        // the stored one.
        if (!notificationsLoaded) {
            SMLog.i("SM_SDK", "Loading notification cache...");
            if (notificationBundle == null) {
                notificationBundle = getStorageManager().readBundle(application, NOTIFICATION_PROPERTIES);
            }
            notificationsLoaded = true;
            SMLog.i("SM_SDK", "Notification cache loaded");
        }
    }

    public final void saveNotificationCache(Context context, Bundle bundle) {
        // Memory is updated before the write, so the new bundle stays available even if persisting
        // it fails.
        notificationBundle = bundle;
        try {
            getStorageManager().writeBundle(context, notificationBundle, NOTIFICATION_PROPERTIES);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while writing the cache", e);
        }
    }

    // Called with the loaded in-app message cache
    public static void handleInAppMessageCacheLoaded(CacheManager cacheManager, Context context, Object savedObject) {
        cacheManager.onInAppMessageCacheLoaded(context, savedObject);
    }

    // Called with the loaded event cache
    public static void handleEventCacheLoaded(CacheManager cacheManager, GlobalCallback after, Object savedObject) {
        cacheManager.onEventCacheLoaded(after, savedObject);
    }
}
