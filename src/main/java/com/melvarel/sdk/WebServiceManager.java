/*
 * Builds SDK events into JSON request bodies, caches them and sends them through WebServiceCaller,
 * then updates the event cache according to the outcome. Once the SDK is started, sendEvent
 * diverts user events to an on-device queue served by SMUserEventService. Everything else goes
 * through buildAndSendEvent, which fills a property map per action, stores new events, then calls
 * callWebService. callWebService refuses calls while offline or before the first SetInfo has been
 * sent, except a deferred SetInfo, which forces itself through. retryPendingEvents resends cached
 * events marked Failed.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.GsonBuilder;

class WebServiceManager {
    private StorageManager storageManager = null;
    private DeviceManager deviceManager = null;

    public WebServiceManager() {
    }

    /**
     * Created on first use and then reused by every method here; the storage manager getter below
     * works the same way.
     */
    public final DeviceManager getDeviceManager() {
        if (deviceManager == null)
            deviceManager = new DeviceManager();
        return deviceManager;
    }

    public final StorageManager getStorageManager() {
        if (storageManager == null)
            storageManager = new StorageManager();
        return storageManager;
    }

    /**
     * Returns true only when the request was handed to WebServiceCaller. False means the device is
     * offline or the call is gated by the pending first SetInfo, and callback is not invoked in
     * either case.
     */
    public final boolean callWebService(Context context, String url, String requestMethod, String data, String tag, SMCallback callback, String params, boolean forceSetInfo) {
        SMManager sMManager = SMManager.getInstance();

        if (getDeviceManager().isNetworkAvailable(context)) {
            // Until firstSetInfoSent is set, only a SetInfo with forceSetInfo true may pass; a
            // "SetInfo" tag with forceSetInfo false is still skipped.
            if (sMManager.firstSetInfoSent == false && !(tag.equals("SetInfo") && forceSetInfo)) {
                // if first setInfo is not done, don't try to send it
                SMLog.d("SM_SDK", "1st SetInfo not done yet. Call not executed: " + tag);
            } else {
                SMLog.d("SM_SDK", "Execute call: " + tag);
                WebServiceCaller caller = new WebServiceCaller();
                String deviceIdPath;
                // Registration goes out without a device path; every other endpoint gets "/" plus
                // the stored SMUniqueID appended after url.
                if (url.equals("/Devices/Register")) {
                    deviceIdPath = "";
                } else {
                    deviceIdPath = "/" + getStorageManager().readString(context, "SMUniqueID");
                }
                caller.execute(url, requestMethod, data, tag, params, deviceIdPath, context, callback);
                return true;
            }
        } else {
            // remember that a call could not be made
            sMManager.unusedFlag = true;
        }
        return false;
    }

    /**
     * Resends only the cached events whose status is Failed. It does nothing while offline or
     * before the first SetInfo.
     */
    public final void retryPendingEvents(Context context) {
        if (getDeviceManager().isNetworkAvailable(context)) {
            if (SMManager.firstSetInfoSent == false) {
                // if first setInfo is not done, don't try to send event
            } else {
                SMManager sm = SMManager.getInstance();
                CacheManager cm = sm.getCacheManager();
                CopyOnWriteArrayList<SMEvent> events = cm.events;
                // The user-event queue is emptied, and the Failed events below are sent directly
                // through buildAndSendEvent rather than through the queue.
                cm.eventQueue.clear();
                SMLog.d("SM_SDK", "Retry sending " + events.size() + " stored events");
                // events is a CopyOnWriteArrayList, so send callbacks that remove entries during
                // this loop do not break the iteration.
                for (final SMEvent event : events) {
                    if (event.status == SMEvent.Status.Failed) {
                        // Incremented before sending so the body's TryCount reflects this attempt;
                        // for example, a Failed event with tryCount 0 is resent with TryCount 1.
                        event.tryCount += 1;

                        // Passing true keeps the event from being added to the cache a second
                        // time.
                        buildAndSendEvent(context, event, true, null);
                    }
                }
                // Persists the raised try counts.
                cm.saveEventsCache(context);
            }
        }
    }
    public final void sendEvent(final Context context, final SMEvent event) {
        // User events are cached, queued and sent one at a time by SMUserEventService.
        if (SMManager.getInstance().started && event.action.toString().startsWith("User")) {
            CacheManager cacheManager = SMManager.getInstance().getCacheManager();
            cacheManager.events.add(event);
            cacheManager.saveEventsCache(context);
            cacheManager.eventQueue.add(event);
            context.startService(new Intent(context, SMUserEventService.class));
            return;
        }
        // Non-user events, and user events sent before start, go straight to buildAndSendEvent,
        // which reports the not-started case to the callbacks.
        buildAndSendEvent(context, event, false, null);
    }
    /**
     * Sends nothing, and calls the callbacks with code 0, when the SDK is not started. When eventLoadedFromCache
     * is true, the event is not added to the cache again.
     */
    public final void buildAndSendEvent(final Context context, final SMEvent event, boolean eventLoadedFromCache, final SMCallback requestCallback) {
        SMManager sm = SMManager.getInstance();
        if (!sm.started) {
            // SDK not correctly started, no event was sent
            SMLog.d("SM_SDK", "The SDK is not correctly started! No event was sent. Please check the documentation or contact the support.");
            if (event.Callback != null) event.Callback.onError(0, new Exception("Event not sent"));
            if (requestCallback != null) requestCallback.onError(0, new Exception("Event not sent"));
            return;
        }
        // A deferred SetInfo bypasses both the first-SetInfo gate in callWebService and the
        // caching below.
        boolean forceSetInfo = event.action == SMEventActionEnum.SetInfo && ((SMEventSetInfo)event).deferred;

        // LinkedHashMap keeps insertion order, so the JSON fields come out in the order they are
        // put.
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        String method = "POST";
        // start to create Json body
        SMEventActionEnum actionType = event.action;
        StorageManager storageManager = getStorageManager();
        DeviceManager deviceManager = getDeviceManager();

        if (event.Data != null)
            properties.put("Data", event.Data);
        // Every action posts to /Events except SetInfo, which switches the URL to
        // /Devices/Register.
        String url = "/Events";

        switch (actionType) {
            case SetInfo:
                properties.put("PlatformName", "Android");
                // pushServiceAvailable true selects "Huawei", otherwise "Google".
                properties.put("ProviderName", sm.pushServiceAvailable ? "Huawei" : "Google");
                properties.put("DeviceToken", storageManager.readString(context, "RegistrationID"));
                String model = Build.MODEL;
                properties.put("Identity", "" + model);
                properties.put("SystemVersion", "" + Build.VERSION.RELEASE);
                properties.put("DeviceType", Build.MANUFACTURER + " " + model);
                properties.put("Country", deviceManager.getLocale(context));
                properties.put("SDKVersion", SMManager.VERSION_LIB);
                properties.put("TimeZone", TimeZone.getDefault().getDisplayName(Locale.ENGLISH));
                // OptOut is "0" only when the stored NotificationEnabled flag is "true" and system
                // notifications are allowed; either one off gives "1". The opt-out fields use "1"
                // for off, while LocationPermission uses "1" for granted.
                properties.put("OptOut", storageManager.readString(context, "NotificationEnabled").equals("true") && deviceManager.areNotificationsEnabled(context) ? "0" : "1");
                properties.put("IAMOptOut", storageManager.readString(context, "InAppMessageEnabled").equals("true") ? "0" : "1");
                properties.put("IACOptOut", SMManager.inAppContentEnabled ? "0" : "1");
                properties.put("GeofencingOptOut", sm.isGeolocationEnabled() ? "0" : "1");
                properties.put("LocationPermission", storageManager.readString(context, "SMLocationPermission").equals("true") ? "1" : "0");
                properties.put("ExternalId", storageManager.readString(context, "SMExternalId"));
                url = "/Devices/Register";
                break;
            case UserRegistration:
            case UserUnregistration:
            case UserLogin:
            case UserLogout:
                String mail = ((SMEventUser) event).Email;
                String profile = ((SMEventUser) event).Profile;
                // A non-null, non-empty Profile wins over Email. For example, Profile "" and Email
                // x sends x in the Email field.
                properties.put("Email", profile != null && !profile.equals("") ? ((SMEventUser) event).Profile : mail);
                break;
            case InAppOptOut:
                properties.put("InAppOptOut", storageManager.readString(context, "InAppMessageEnabled").equals("true") ? "0" : "1");
                break;
            case ClickButton:
            case ClickButtonCancel:
                // ClickButtonCancel shares this branch but sends no BtnLabel.
                if (actionType == SMEventActionEnum.ClickButton)
                    properties.put("BtnLabel", ((SMEventButtonClick) event).BtnLabel);
                if (((SMEventButtonClick) event).BtnData != null) {
                    properties.put("BtnData", ((SMEventButtonClick) event).BtnData);
                }
                // There is no break, so button clicks also get the PushID and IAM/IAC flags below.
                // This requires every SMEventButtonClick to be castable to SMEventAction.
                properties.put("BtnID", ((SMEventButtonClick) event).BtnID);
                // Fall through (!)
            case PushReceived:
            case PushOpened:
                properties.put("PushID", ((SMEventAction) event).PushID);
                switch (((SMEventAction) event).kind) {
                    case inAppMessage:
                        properties.put("IsIAM", true);
                        break;
                    case inAppContent:
                        properties.put("IsIAC", true);
                        if (actionType.equals(SMEventActionEnum.PushOpened) && ((SMEventPushOpened) event).displayMode != null) {
                            // DisplayMode is sent as the enum ordinal, so reordering that enum
                            // changes the values sent.
                            properties.put("DisplayMode", ((SMEventPushOpened) event).displayMode.ordinal());
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // end create Json body
        properties.put("Action", actionType.toString());
        properties.put("DeviceID", storageManager.readString(context, "SMUniqueID"));
        properties.put("Time", event.time);
        // LastTry is the moment of this send in epoch milliseconds, whereas Time is the event's
        // own time.
        properties.put("LastTry", System.currentTimeMillis());
        properties.put("TryCount", event.tryCount);

        // New events are stored before the call so a send that fails or never happens can be
        // retried later. Cached retries and a deferred SetInfo are not added again.
        if (!eventLoadedFromCache && !forceSetInfo) {
            CacheManager cacheManager = SMManager.getInstance().getCacheManager();
            cacheManager.events.add(event);
            cacheManager.saveEventsCache(context);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Null property values are written as JSON null rather than omitted.
        gsonBuilder.serializeNulls();
        String json = gsonBuilder.create().toJson(properties);
        SMLog.d("SM_SDK", "Sending event " + actionType.toString() + " with data : " + json);

        final String finalURL = url;
        final String finalMethod = method;

        // The anonymous callback settles the cached event once the server answers. Each user
        // callback is wrapped so that an exception in one is logged and does not stop the other.
        if (!callWebService(context, finalURL, finalMethod, json, actionType.toString(), new SMCallback() {
            @Override
            public void onError(int responseCode, Exception exception) {
                // For example, a 400 removes the event from the cache for good, while a 503 keeps
                // it marked Failed for retryPendingEvents.
                if (responseCode < 500) {
                    // remove event only if call is definitive (i.e. response code < 500)
                    SMManager sm = SMManager.getInstance();
                    CacheManager cacheManager = sm.getCacheManager();
                    cacheManager.events.remove(event);
                    cacheManager.saveEventsCache(context);
                }
                else {
                    // else set status to failed and try again later
                    event.status = SMEvent.Status.Failed;
                    SMManager.getInstance().getCacheManager().saveEventsCache(context);
                }
                if (event.Callback != null) {
                    try {
                        event.Callback.onError(responseCode, exception);
                    } catch (Exception e) {
                        SMLog.e("SM_SDK", "Error while executing event callback", e);
                    }
                }
                if (requestCallback != null) {
                    try {
                        requestCallback.onError(responseCode, exception);
                    } catch (Exception e) {
                        SMLog.e("SM_SDK", "Error while executing callback", e);
                    }
                }
            }

            @Override
            public void onSuccess(String requestResult) {
                SMManager sm = SMManager.getInstance();
                CacheManager cacheManager = sm.getCacheManager();
                cacheManager.events.remove(event);
                cacheManager.saveEventsCache(context);
                if (event.Callback != null) {
                    try {
                        event.Callback.onSuccess(requestResult);
                    } catch (Exception e) {
                        SMLog.e("SM_SDK", "Error while executing event callback", e);
                    }
                }
                if (requestCallback != null) {
                    try {
                        requestCallback.onSuccess(requestResult);
                    } catch (Exception e) {
                        SMLog.e("SM_SDK", "Error while executing callback", e);
                    }
                }
            }
        }, "", forceSetInfo)) {
            // The request was never issued, so the event is marked Failed for a later retry and
            // both callbacks receive code 0.
            event.status = SMEvent.Status.Failed;
            if (event.Callback != null) {
                try {
                    event.Callback.onError(0, new Exception("Event not sent"));
                } catch (Exception e) {
                    SMLog.e("SM_SDK", "Error while executing event callback", e);
                }
            }
            if (requestCallback != null) {
                try {
                    requestCallback.onError(0, new Exception("Event not sent"));
                } catch (Exception e) {
                    SMLog.e("SM_SDK", "Error while executing callback", e);
                }
            }
        }
    }

    public static class RequestProperties {

    }
}
