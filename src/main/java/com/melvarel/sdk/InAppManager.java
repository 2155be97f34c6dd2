package com.melvarel.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * inAppType prefixes the last-fetch storage key, so each subclass keeps its own fetch time.
 */
abstract class InAppManager {
    private final String LAST_FETCH = "LastFetch";
    private final String inAppType;

    public InAppManager(String inAppType) {
        this.inAppType = inAppType;
    }

    private WebServiceManager webServiceManager;

    public final WebServiceManager getWebServiceManager() {
        // Created on first use, one per manager instance.
        if (this.webServiceManager == null) {
            this.webServiceManager = new WebServiceManager();
        }

        return this.webServiceManager;
    }

    /**
     * Overridable so subclasses decide how the broadcast intent is built.
     */
    public Intent createIntent(String action) {
        return new Intent(action);
    }

    /**
     * This method sends a broadcast to the app
     *
     * @param c       - the context requesting the broadcast sending
     * @param type    - the type of broadcast to send
     * @param name    - the name you wish the data to be stored in
     * @param content - the data to send
     */
    public final void sendBroadcast(final Context c, String type, String name, Serializable content) {
        final Intent intent = createIntent(type);

        // Attach the data to the intent
        intent.putExtra(name, content);

        // Broadcast the intent
        SMLog.i("SM_SDK", "Sending broadcast ".concat(type));
        SMLocalBroadcastManager broadcastManager = new SMLocalBroadcastManager();
        broadcastManager.sendLocalBroadcast(c, intent);
    }

    /**
     * Checks whether the SDK should fetch at the time of the call
     *
     * @param c - the context requesting the fetch check
     * @return the last fetch time, 0 if never fetched, or -1 if no fetch is needed
     */
    public final long getFetchDueTime(Context c, SMInAppRefreshType refreshType) {

        // No refresh type, or None, means the SDK never fetches on its own.
        if (refreshType == null || refreshType == SMInAppRefreshType.None) return -1;

        // Init vars
        long duration = 0;

        // A refresh type not listed here keeps duration 0, so any elapsed time makes a fetch due.
        switch (refreshType) {
            case Minutely:
                duration = 60000;
                break;
            case Hourly:
                duration = 3600000;
                break;
            case Daily:
                duration = 86400000;
                break;
        }

        StorageManager storageManager = new StorageManager();

        String data = storageManager.readString(c, this.inAppType + LAST_FETCH);

        // An empty stored value means never fetched; a non-numeric one makes parseLong throw.
        long lastFetchDate = !"".equals(data) ? Long.parseLong(data) : 0;

        if (lastFetchDate == 0) {
            return 0;
        } else {
            // Strictly greater: with Hourly, a fetch exactly 3,600,000 ms ago is not yet due; one
            // ms later it is.
            if (System.currentTimeMillis() - lastFetchDate > duration)
                return lastFetchDate;
            else return -1;
        }
    }

    public final void saveLastFetch(Context context, long lastFetchDate) {
        StorageManager storageManager = new StorageManager();

        // Stored as a decimal string, which getFetchDueTime parses back.
        storageManager.writeString(context, this.inAppType + LAST_FETCH, String.valueOf(lastFetchDate));
    }
}
