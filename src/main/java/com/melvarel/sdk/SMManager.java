package com.melvarel.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.plotprojects.retail.android.Plot;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Main class of the Mobile SDK, it handles the configuration and main features of the SDK
 * <p>
 * Make sure to call the {@link #start(SMSettings, Application)} method to start the SDK.
 */
public class SMManager {

    @Deprecated
    public static final String BROADCAST_DATA_BUTTON = "SMDataButton";
    @Deprecated
    public static final String BROADCAST_DATA_GCM_TOKEN = "SMDataGCMToken";
    @Deprecated
    public static final String BROADCAST_DATA_IN_APP_CONTENTS = "SMDataInAppContents";
    @Deprecated
    public static final String BROADCAST_DATA_IN_APP_MESSAGES = "SMDataInAppMessages";
    @Deprecated
    public static final String BROADCAST_EVENT_BUTTON_CLICKED = "SMEventButtonClicked";
    @Deprecated
    public static final String BROADCAST_EVENT_RECEIVED_GCM_TOKEN = "SMReceivedGCMToken";
    @Deprecated
    public static final String BROADCAST_EVENT_RECEIVED_IN_APP_CONTENTS = "SMReceivedInAppContent";
    @Deprecated
    public static final String BROADCAST_EVENT_RECEIVED_IN_APP_MESSAGE = "SMReceivedInAppMessage";
    @Deprecated
    public static final String BROADCAST_EVENT_WILL_DISMISS_NOTIFICATION = "SMEventWillDismissNotification";
    @Deprecated
    public static final String BROADCAST_EVENT_WILL_DISPLAY_NOTIFICATION = "SMEventWillDisplayNotification";

    public static final String VERSION_LIB = "4.1.0";

    /**
     * Created eagerly. The public static fields are shared by the whole process, not tied to this
     * instance.
     */
    private static final SMManager INSTANCE = new SMManager();

    /**
     * The API key.
     */
    public static String privateKey = "";
    /**
     * The legacy private key.
     */
    public static String legacyPrivateKey = "";
    /**
     * The client ID.
     */
    public static String clientId = "";
    /**
     * The current security key.
     */
    public static String encryptionKey = "";
    /**
     * The web service URL.
     */
    public static String webServiceUrl = "";
    /**
     * Time interval to be used to automatically clear the SDK caches.
     */
    public static SMClearCache clearCacheInterval = SMClearCache.Auto;
    /**
     * Indicates when to reload the content of the in app messages when a new message is fetched
     * <p>
     * Default value: {@link SMInAppRefreshType#None}
     */
    public static SMInAppRefreshType inAppMessageRefreshType = SMInAppRefreshType.None;
    /**
     * Indicates when to reload the content of the in app contents when a new content is fetched
     * <p>
     * Default value: {@link SMInAppRefreshType#None}
     */
    public static SMInAppRefreshType inAppContentRefreshType = SMInAppRefreshType.None;
    /**
     * Indicates which type of display is used to display a remote push notification.
     * <p>See {@link SMRemoteMessageDisplayType}
     * <p> Default value: {@link SMRemoteMessageDisplayType#Automatic}
     */
    public static SMRemoteMessageDisplayType remoteMessageDisplayType = SMRemoteMessageDisplayType.Automatic;

    public static boolean notificationsEnabled = true;
    public static boolean firstSetInfoSent = false;
    public static boolean inAppContentEnabled = false;
    public static boolean inAppMessagesEnabled = false;
    public static boolean configureGeolocation = false;
    public static boolean geolocationApiAvailable = false;
    public static boolean loadCacheAsynchronously = false;
    public static boolean doNotFetchToken = false;
    public static boolean doNotListenToPush = false;
    public static boolean addInAppMessageFromPush = false;
    public static String unusedString;
    public static String registrationId = "";
    public static boolean unusedBoolean2 = false;
    /** The last token given to updateToken in this process */
    public static String currentToken;
    /** Set while a token is being sent to the platform */
    public static boolean managingToken = false;
    public static SMWebViewNavigationOverride webViewNavigationOverride = null;

    public static boolean pushServiceAvailable = false;

    public static String notificationChannelId = "";
    public static String notificationChannelName = "";
    public static String notificationChannelDescription = "";

    /** The WebView User-Agent sent with every request, looked up on the first call */
    public static String userAgent = "";
    /** Skips the Google Play services check made when the main activity is created or resumed */
    public static boolean skipGoogleServicesCheck = false;
    /** How the Auto cache interval resolves: a week when set, a day otherwise */
    public static boolean autoClearWeekly = false;

    public boolean started = false;
    public SMObserverManager observerManager = new SMObserverManager();
    public int notificationLargeIcon;
    public int notificationSmallIcon = R.drawable.ic_stat_name;
    public int notificationIconColor;
    public Application application;
    public boolean unusedFlag = false;

    public static long unusedLong;
    public static boolean unusedBoolean3 = false;
    /** When the queued user events last failed for good, in milliseconds */
    public static long lastUserEventFailureTime;
    /** Set when the queued user events were saved, so the service reloads them */
    public static boolean reloadUserEvents = false;

    public static boolean DEBUG = false;

    private CacheManager cacheManager;
    private StorageManager storageManager;
    private WebServiceManager webServiceManager;
    private ApplicationStateHandler applicationStateHandler;
    private NotificationManagerCompat notificationManager;
    private InAppContentManager inAppContentManager;

    public static Class<? extends Activity> NOTIFICATION_ACTIVITY = SMNotificationActivity.class;
    public static Class<? extends Activity> MAIN_ACTIVITY = null;

    public static void runStartupCallback(WebServiceManager wsm, Application app, Object unused) {
        retryEventsAfterCacheLoad(wsm, app, unused);
    }

    private static void retryEventsAfterCacheLoad(WebServiceManager wsm, Application app, Object unused) {
        SMLog.i("SM_SDK", "...starting SDK => will check and retry sending events");
        wsm.retryPendingEvents(app);
    }

    /**
     * FirstLaunch is always "false", so once stored it never counts as changed again. The
     * permission and notification flags are the strings "true" or "false", matching what
     * enableNotifications stores.
     */
    private HashMap<String, String> getInfoCurrentValues() {
        HashMap<String, String> transmittableEntries = new HashMap<>();
        transmittableEntries.put("FirstLaunch", "false");
        PermissionManager permissionManager = new PermissionManager();
        String permissionString = permissionManager.hasPermissions(application, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}) ? "true" : "false";
        transmittableEntries.put("SMLocationPermission", permissionString);
        DeviceManager deviceManager = new DeviceManager();
        transmittableEntries.put("NotificationAllowedByOS", deviceManager.areNotificationsEnabled(application) ? "true" : "false");
        transmittableEntries.put("SMSDKVersion", VERSION_LIB);
        transmittableEntries.put("SMSystemVersion", Build.VERSION.RELEASE);

        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneString = timeZone.getDisplayName(Locale.ENGLISH);
        transmittableEntries.put("SMTimeZone", timeZoneString);
        String locale = deviceManager.getLocale(application);
        transmittableEntries.put("SMCountry", locale);
        return transmittableEntries;
    }

    /**
     * Every check runs, with no early return, so all missing settings are logged in one pass.
     * Either the API key or the legacy key is enough.
     */
    public final boolean checkConfiguration() {
        boolean result = true;
        // Context instance is needed
        if (application == null) {
            SMLog.d("SM_SDK", "The instance of Application is missing, the Melvarel Mobile SDK will not start correctly");
            result = false;
        }
        // Checks the web service url
        if (webServiceUrl == null || webServiceUrl.equals("")) {
            SMLog.d("SM_SDK", "The web service URL is missing, the Melvarel Mobile SDK will not start correctly");
            result = false;
        }
        // Checks the client id
        if (clientId == null || clientId.equals("")) {
            SMLog.d("SM_SDK", "The client id is missing, the Melvarel Mobile SDK will not start correctly");
            result = false;
        }
        // Checks the private and legacy private key
        if (privateKey == null || privateKey.equals("")) {
            if (legacyPrivateKey == null || legacyPrivateKey.equals("")) {
                SMLog.d("SM_SDK", "The API key and the legacy private key are both missing, you need one of them. The Melvarel Mobile SDK will not start correctly");
                result = false;
            }
        }
        return result;
    }

    /**
     * Writes each entry and removes no other stored keys.
     */
    public final void storeInfoValues(HashMap<String, String> dictionary) {
        StorageManager storage = getStorageManager();
        for (Map.Entry<String, String> entry : dictionary.entrySet())
            storage.writeString(application, entry.getKey(), entry.getValue());
    }

    public static DeviceManager getDeviceManager() {
        return new DeviceManager();
    }

    /**
     * Returns true only when the Huawei check succeeds and the Google check does not. Any
     * exception in either check counts as that service being unavailable.
     */
    public static boolean isHuaweiPushOnly(Application application) {
        boolean pushServiceAvailable = true;

        boolean huaweiAvailable = false;
        try {
            // try to load a huawei class, if it fails, the lib might not be included
            DeviceManager deviceManager = getDeviceManager();
            // Throws when the Huawei library is absent, which skips the availability call below.
            deviceManager.loadClassByName("com.huawei.hms.api.ConnectionResult");

            // check if the huawei service is available on the device
            List<Integer> failureResults = Arrays.asList(3, 1, 9);
            int huaweiServiceStatus = getHuaweiApiAvailability().isHuaweiMobileServicesAvailable(application);
            huaweiAvailable = !failureResults.contains(huaweiServiceStatus);

        } catch (Exception e) {
            SMLog.d("SM_SDK", "Huawei HMS not available");
        }

        boolean googleAvailable = false;
        try {
            // check if the Google service is available on the device
            List<Integer> failureResults = Arrays.asList(3, 1, 9);
            int googleServiceStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application);
            googleAvailable = !failureResults.contains(googleServiceStatus);
        } catch (Exception e) {
            SMLog.d("SM_SDK", "Google Play Services not available");
        }

        // the Huawei push service is only used when Google Play Services are not available
        if (!huaweiAvailable || googleAvailable) {
            pushServiceAvailable = false;
        }

        return pushServiceAvailable;
    }

    public final ApplicationStateHandler getApplicationStateHandler() {
        if (applicationStateHandler == null)
            applicationStateHandler = new ApplicationStateHandler();
        return applicationStateHandler;
    }

    public static AGConnectOptionsBuilder createAGConnectOptionsBuilder() {
        return new AGConnectOptionsBuilder();
    }

    public static HmsInstanceId getHmsInstanceId(Context context) {
        return HmsInstanceId.getInstance(context);
    }

    public static HuaweiApiAvailability getHuaweiApiAvailability() {
        return HuaweiApiAvailability.getInstance();
    }

    /**
     * Fetches the Firebase token, unless the settings ask not to
     */
    public final void fetchFCMToken(Application application) {
        if (doNotFetchToken) {
            return;
        }

        try {
            DeviceManager deviceManager = getDeviceManager();
            // throws if the getToken method is not available
            FirebaseMessaging.class.getMethod("getToken");
            SMLog.i("SM_SDK", "Fetching Firebase token...");
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new ManagerInitCallback(this, application));
        } catch (Exception e) {
            SMLog.d("SM_SDK", "Cannot retrieve token using FirebaseMessaging.getInstance().getToken(), Firebase dependency probably too old or the app is minified and a ProGuard rule is missing");
        }
    }

    public boolean areNotificationsAllowedByOS() {
        try {
            DeviceManager deviceManager = new DeviceManager();
            return deviceManager.areNotificationsEnabled(application);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while retrieving the notifications status", e);
            return false;
        }
    }

    /**
     * Displays an In-App Message with a notification intent or a push intent
     *
     * @param intent the intent that was used to start the activity or the service (must contains the SM payload in the extras)
     * @param context the current activity or service
     */
    public void checkAndDisplayMessage(Intent intent, Context context) {
        checkAndDisplayMessage(intent, context, null);
    }

    /**
     * Displays an In-App Message with a notification intent or a push intent
     *
     * @param intent the intent that was used to start the activity or the service (must contains the SM payload in the extras)
     * @param context the current activity or service
     * @param displayCallback called before the SDK displays the in-app message, it can prevent the display
     */
    public void checkAndDisplayMessage(Intent intent, Context context, SMInAppMessageDisplay displayCallback) {
        String notificationId = intent.getStringExtra("NotificationId");
        // Intents relaunched from the recent apps list are ignored, so reopening the app does not
        // replay a notification tap.
        if (notificationId != null && !notificationId.equals("") && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            if (notificationManager == null)
                notificationManager = NotificationManagerCompat.from(application);
            notificationManager.cancel(notificationId, 0);

            Bundle bundle = intent.getExtras();
            try {
                if (bundle != null) {
                    NotificationMessage message = new NotificationMessage(bundle);
                    String buttonId = bundle.getString("buttonId", "");
                    boolean shouldSendPushOpened = true;
                    boolean displayMessage = bundle.getBoolean("DisplayMessage");
                    // The in-app message is shown only for a tap on the notification itself, not
                    // on one of its buttons.
                    if (displayMessage && buttonId.equals("")) {
                        SMInAppMessage inAppMessage = new SMInAppMessage(message);

                        boolean shouldDisplayByDefault = true;
                        if (displayCallback != null) {
                            SMLog.i("SM_SDK", "In-app message given to the app");
                            shouldDisplayByDefault = displayCallback.onBeforeDisplay(inAppMessage);
                        }

                        if (shouldDisplayByDefault) {
                            SMLog.i("SM_SDK", "In-app message displayed by the SDK");
                            NotificationMessageDisplayer messageDisplayer = new NotificationMessageDisplayer();
                            // The context must be an Activity. Anything else throws, the catch
                            // below logs it, and the extras are not cleared.
                            messageDisplayer.display((Activity) context, message);
                            // Push opened is not sent here when the SDK shows the message itself.
                            shouldSendPushOpened = false;
                        } else {
                            SMLog.i("SM_SDK", "In-app message not displayed by the SDK because onBeforeDisplay returned false");
                        }
                    }

                    if (shouldSendPushOpened) {
                        SMEvent pushOpenedEvent = new SMEventPushOpened(message.messageId, message.logicalType, message.properties);
                        getWebServiceManager().sendEvent(application, pushOpenedEvent);
                    }

                    SMEvent buttonClickEvent = null;
                    // Only the first button whose id matches is handled. A deeplink button
                    // produces a click event. Any other action runs through ButtonFactory and
                    // sends no event from here.
                    if (!buttonId.equals("") && message.buttons2 != null) {
                        for (SMNotificationButton button : message.buttons2) {
                            if (button.id.equals(buttonId)) {
                                if (button.action == SMLinkAction.deeplink) {
                                    buttonClickEvent = new SMEventButtonClick(button.id, button.label, message.messageId, BaseMessage.LogicalType.push, message.properties, button.data);
                                } else {
                                    ButtonFactory buttonFactory = new ButtonFactory();
                                    buttonFactory.onButtonClick(context, button, message);
                                }
                                break;
                            }
                        }
                    } else if (message.actionButton != null && message.actionButton.action != SMLinkAction.deeplink) {
                        ButtonFactory buttonFactory = new ButtonFactory();
                        buttonFactory.onButtonClick(context, message.actionButton, message);
                    } else if (message.actionButton != null) {
                        // A deeplink action button yields a click event with an empty id and label
                        // and no data.
                        buttonClickEvent = new SMEventButtonClick("", "", message.messageId, BaseMessage.LogicalType.push, message.properties, null);
                    }

                    if (buttonClickEvent != null) {
                        getWebServiceManager().sendEvent(application, buttonClickEvent);
                    }
                }

                // Clearing the extras makes a later call with the same intent find no
                // NotificationId and do nothing.
                intent.replaceExtras((Bundle) null);
            } catch (Exception e) {
                SMLog.e("SM_SDK", "An error occurred while trying to display a message", e);
            }
        }
    }

    /**
     * Delete an In-App Message using its ID.
     * <p>
     * It is marked as deleted in the local cache.
     * @param id the message id (see {@link SMInAppMessage#id})
     */
    public void deleteInAppMessage(String id) {
        try {
            InAppMessageManager messageManager = new InAppMessageManager();
            CacheManager cacheManager = getInstance().getCacheManager();
            SMInAppMessage message = cacheManager.inAppMessages.get(id);
            if (message != null && !message.deleted) {
                message.deleted = true;
                cacheManager.saveInAppMessagesCache(application);
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while deleting the In-App message", e);
        }
    }

    /**
     * Delete a collection of In-App Messages using their IDs.
     * <p>
     * They are marked as deleted in the local cache.
     * @param ids the IDs of the messages to delete (see {@link SMInAppMessage#id})
     */
    public void deleteInAppMessages(String[] ids) {
        try {
            InAppMessageManager messageManager = new InAppMessageManager();
            CacheManager cacheManager = getInstance().getCacheManager();
            boolean changed = false;
            // Unknown or already deleted ids are skipped. The cache is saved once, and only if
            // something changed.
            for (String id : ids) {
                SMInAppMessage message = cacheManager.inAppMessages.get(id);
                if (message != null && !message.deleted) {
                    changed = true;
                    message.deleted = true;
                }
            }
            if (changed) {
                cacheManager.saveInAppMessagesCache(application);
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while deleting the In-App messages", e);
        }
    }

    /**
     * Disable the geolocation feature of the SDK
     * <p>
     * There is no effect if the geolocation wasn't configurated when starting the SDK, see {@link SMSettings#ConfigureGeolocation}
     */
    public void disableGeolocation() {
        boolean geoRadiusActivated = configureGeolocation && geolocationApiAvailable;
        if (geoRadiusActivated) {
            try {
                DeviceManager deviceManager = getDeviceManager();
                // The class is looked up by name first. Calling Plot directly with the library
                // absent would raise NoClassDefFoundError, an Error that the catch blocks below do
                // not handle.
                Class.forName("com.plotprojects.retail.android.Plot");
                // Acts only when the state changes. Disabling an already disabled feature sends
                // nothing.
                if (isPlotEnabled()) {
                    disablePlot();
                    SMLog.i("SM_SDK", "Geolocation disabled");

                    StorageManager storageManager = getStorageManager();
                    storageManager.writeString(application, "SMLocationEnabled", "0");

                    SMEventSetInfo event = new SMEventSetInfo();
                    getWebServiceManager().sendEvent(application, event);
                }
            } catch (ClassNotFoundException e) {
                SMLog.d("SM_SDK", "WARNING: The SDK tried use geolocation but it cannot find the necessary API. Are you missing a dependency to plot-android from PlotProjects? (cf. document 'Using the SDK')");
            } catch (Exception e) {
                SMLog.e("SM_SDK", "WARNING: an error occured when using the PlotProjects API.", e);
            }
        } else {
            SMLog.d("SM_SDK", "WARNING: You cannot disable geolocation if it wasn't activated on SMSettings when starting the SDK");
        }
    }

    /**
     * Displays an In-App Message specified by its ID
     * <p>
     * The id can be found in {@link SMInAppMessage#id}
     * <p>
     * Alias of {@link #displayMessage(String, Activity)}
     * @param id the message id see {@link SMInAppMessage#id}
     * @param activity the activity with a display content for the message
     */
    public void displayInAppMessage(String id, Activity activity) {
        try {
            InAppMessageManager messageManager = new InAppMessageManager();
            messageManager.displayMessage(activity, id);
        } catch(Exception e) {
            SMLog.e("SM_SDK", "An error occurred while trying to display a message", e);
        }
    }

    /**
     * To display the latest received notification (remote or local) in the notification panel.
     * <p>
     * The content of the last received notification is saved to display it later
     */
    public void displayLastReceivedNotification() {
        Bundle bundle = getCacheManager().notificationBundle;
        if (bundle != null) {
            NotificationMessage message = new NotificationMessage(bundle);
            SMNotificationManager notificationManager = new SMNotificationManager();
            notificationManager.displayNotificationWithoutCallback(application, message, bundle);
        } else {
            SMLog.i("SM_SDK", "No notification to display");
        }
    }

    /**
     * To display the content of the latest received notification (remote or local) received by
     * the app.
     * <p>
     * The content of the last received notification is saved to display it later
     *
     * @param activity the activity with a display content for the notification
     */
    public void displayLastReceivedNotificationContent(Activity activity) {
        try {
            Bundle bundle = getCacheManager().notificationBundle;
            if (bundle != null) {
                NotificationMessage message = new NotificationMessage(bundle);
                // Only notifications whose display type is ShowInApp have content to display here.
                if (message.displayType == NotificationMessage.DisplayType.ShowInApp) {
                    NotificationMessageDisplayer notificationMessageDisplayer = new NotificationMessageDisplayer();
                    notificationMessageDisplayer.display(activity, message);
                } else {
                    SMLog.i("SM_SDK", "No content to display");
                }
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while trying to display a message", e);
        }
    }

    /**
     * Treats the push contained in the extras of the given intent.
     *
     * @param context the current activity or service
     * @param intent the intent that was used to start the activity/service (must contains the SM payload in the extras)
     */
    public void displayNotification(Context context, Intent intent) {
        try {
            PushManager pushManager = new PushManager();
            Bundle bundle = intent.getExtras();
            SMNotificationMessage message = null;
            if (bundle != null) {
                message = new SMNotificationMessage(bundle);
            }
            pushManager.treatPush(context, bundle, message);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occured while treating the push.", e);
        }
    }

    /**
     * Enable the geolocation feature of the SDK
     * <p>
     * There is no effect if the geolocation wasn't configurated when starting the SDK
     */
    public void enableGeolocation() {
        boolean geoRadiusActivated = configureGeolocation && geolocationApiAvailable;
        if (geoRadiusActivated) {
            try {
                DeviceManager deviceManager = getDeviceManager();
                Class.forName("com.plotprojects.retail.android.Plot");
                // Acts only when the state changes. "1" is stored and a setInfo is sent only on a
                // real enable.
                if (!isPlotEnabled()) {
                    enablePlot();
                    SMLog.i("SM_SDK", "Geolocation enabled");

                    StorageManager storageManager = getStorageManager();
                    storageManager.writeString(application, "SMLocationEnabled", "1");

                    SMEventSetInfo event = new SMEventSetInfo();
                    getWebServiceManager().sendEvent(application, event);
                }
            } catch (ClassNotFoundException e) {
                SMLog.d("SM_SDK", "WARNING: The SDK tried use geolocation but it cannot find the necessary API. Are you missing a dependency to plot-android from PlotProjects? (cf. document 'Using the SDK')");
            } catch (Exception e) {
                SMLog.e("SM_SDK", "WARNING: an error occured when using the PlotProjects API.", e);
            }
        } else {
            SMLog.d("SM_SDK", "WARNING: You cannot enable geolocation if it wasn't activated on SMSettings when starting the SDK");
        }
    }

    /**
     * Enables the In-App Messages
     * <p>
     * Once enabled, a setInfo is sent to register on the servers that the In-App messages are activated
     * <p>
     * If already enabled, a log is displayed
     *
     * @param refreshType the refresh type that will be applied on all your fetched In-App message
     */
    public void enableInAppMessages(final SMInAppRefreshType refreshType) {
        try {
            if (started) {
                StorageManager storageManager = getStorageManager();
                // The enabled flag and the server events change only on the first enable. The
                // refresh type is stored and new messages are fetched on every call.
                if (!storageManager.readString(application, "InAppMessageEnabled").equals("true")) {
                    SMLog.i("SM_SDK", "Enabling In-App messages..");

                    WebServiceManager wsm = getWebServiceManager();
                    storageManager.writeString(application, "InAppMessageEnabled", "true");
                    getWebServiceManager().sendEvent(application, new SMEventInAppOptOut());
                    wsm.sendEvent(application, new SMEventSetInfo());

                } else {
                    SMLog.i("SM_SDK", "In-App messages already enabled.");
                }
                storageManager.writeString(application, "InAppMessageRefreshType", refreshType.toString());
                inAppMessagesEnabled = true;
                inAppMessageRefreshType = refreshType;

                InAppMessageManager messageManager = new InAppMessageManager();
                messageManager.fetchNewMessages(application);
            } else {
                SMLog.d("SM_SDK", "Melvarel Mobile SDK is not correctly started! Please check the documentation or contact the support.");
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while enabling the In App Messages", e);
        }
    }

    /**
     * Enables the notifications
     * <p>
     * Once enabled, a setInfo is sent to register on the servers that the notifications are activated
     * <p>
     * If already enabled, a log is displayed and nothing happens
     */
    public void enableNotifications() {
        try {
            if (started) {
                StorageManager storageManager = getStorageManager();
                String notificationStatus = storageManager.readString(application, "NotificationEnabled");
                String osStatus = storageManager.readString(application, "NotificationAllowedByOS");
                String newOsStatus = String.valueOf(new DeviceManager().areNotificationsEnabled(application));
                // setInfo is sent again, even when notifications are already on, if the OS
                // permission differs from the stored value. This keeps the server's view of the
                // permission current.
                if (!notificationStatus.equals("true") || !osStatus.equals(newOsStatus)) {
                    SMLog.i("SM_SDK", "Enabling notifications...");
                    storageManager.writeString(application, "NotificationEnabled", "true");
                    storageManager.writeString(application, "NotificationAllowedByOS", newOsStatus);
                    WebServiceManager wsm = getWebServiceManager();
                    SMEvent setInfoEvent = new SMEventSetInfo();
                    wsm.sendEvent(application, setInfoEvent);
                } else {
                    SMLog.i("SM_SDK", "Notifications already enabled.");
                }
            } else {
                SMLog.d("SM_SDK", "Melvarel Mobile SDK is not correctly started! Please check the documentation or contact the support.");
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while enabling the notifications", e);
        }
    }

    /**
     * Execute the click action of a button
     *
     * @param context the current activity or service
     * @param button  the button (see {@link SMNotificationButton})
     * @param message the message the button belongs to (see {@link SMInAppMessage})
     */
    public void executeButtonAction(Context context, SMNotificationButton button, SMInAppMessage message) {
        try {
            ButtonFactory factory = new ButtonFactory();
            factory.onButtonClick(context, button, message);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while executing the action of the button", e);
        }
    }

    /**
     * Execute the navigation action of a link
     *
     * @param context the current activity or service
     * @param link the link to use for navigation
     * @param message the content the link belongs to (see {@link SMInAppContent})
     */
    public void executeLinkAction(Context context, SMLink link, SMInAppContent message) {
        try {
            ButtonFactory factory = new ButtonFactory();
            factory.onButtonClick(context, link, message);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while executing the action of the link", e);
        }
    }

    /**
     * Retrieve the available In-App Messages and send them to a custom callback method
     *
     * @param smCallback the custom callback method to execute accepting the retrieved In-App Messages
     */
    public void getInAppMessages(final SMInAppMessageReturn smCallback) {
        try {
            InAppMessageManager messageManager = new InAppMessageManager();
            GlobalCallback callback = result -> handleInAppMessagesResult(smCallback, result);
            getInstance().getCacheManager().asyncLoadInAppMessageCache(application, new CacheOrInAppCallback(messageManager, 1, callback));
        } catch (Exception e) {
            if (smCallback != null) {
                smCallback.onRetrieve(null);
            }
            SMLog.e("SM_SDK", "An error occurred while retrieving the In App Messages", e);
        }
    }

    /**
     * Retrieve the latest remote push notification received by the app.
     *
     * @return a key/value pair of the push, it can contain the keys "id" and "title"
     */
    public HashMap<String, String> getLastRemotePushNotification() {
        try {
            CacheManager cacheManager = getCacheManager();
            Bundle bundle = cacheManager.notificationBundle;
            if (bundle != null) {
                NotificationMessage message = new NotificationMessage(bundle);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", message.messageId);
                hashMap.put("title", message.alertTitle);
                return hashMap;
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while retrieving the latest notification", e);
        }
        return null;
    }

    /**
     * Fetch (retrieve) the security key currently used to decrypt the remote push notifications
     *
     * @param callback called once the result is returned
     */
    public final void fetchSecurityKey(final SMCallback callback) {
        WebServiceManager wsm = getWebServiceManager();
        wsm.callWebService(application, "/Devices", "GET", "", "Get security key", new SMCallback() {

            @Override
            public void onSuccess(String content) {
                String key = "";
                try {
                    JSONObject object = new JSONObject(content);
                    // A response without EncryptionKey still reports success, with an empty key
                    // that replaces the current one.
                    key = object.getString("EncryptionKey");
                } catch (Exception e) {
                    SMLog.e("SM_SDK", "Error while parsing the json containing the security key", e);
                }

                encryptionKey = key;
                callback.onSuccess(key);
            }

            @Override
            public void onError(int statusCode, Exception e) {
                SMLog.e("SM_SDK", "Could not retrieve the security key", e);
                callback.onError(statusCode, e);
            }
        }, "", false);
    }

    /**
     * Android 13 (API 33)+ only.
     * Check if your app should show an explanation dialog about the need of the post notification permission.
     *
     * @param activity the current activity
     * @return true if an explanation should be shown, false otherwise
     */
    @SuppressLint("InlinedApi")
    public boolean isExplanationNeededForPostNotificationPermission(Activity activity) {
        boolean result = false;
        try {
            DeviceManager deviceManager = getDeviceManager();
            // Before API 33 there is no runtime notification permission, so no explanation is ever
            // needed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                PermissionManager permissionManager = new PermissionManager();
                boolean requestRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS);
                result = requestRationale;
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "Error while checking if an explanation is needed before requesting the notification permission", e);
        }
        return result;
    }

    /**
     * Check if the geolocation feature of the SDK is enabled
     *
     * @return true if enabled, false otherwise
     */
    public boolean isGeolocationEnabled() {
        if (configureGeolocation && geolocationApiAvailable) {
            try {
                DeviceManager deviceManager = getDeviceManager();
                Class.forName("com.plotprojects.retail.android.Plot");
                return isPlotEnabled();
            } catch (ClassNotFoundException e) {
                SMLog.d("SM_SDK", "WARNING: The SDK tried use geolocation but it cannot find the necessary API. Are you missing a dependency to plot-android from PlotProjects? (cf. document 'Using the SDK')");
            } catch (Exception e) {
                SMLog.e("SM_SDK", "WARNING: an error occured when using the PlotProjects API.", e);
            }
        }

        return false;
    }

    /**
     * Android 13 (API 33)+ only.
     * Check to determine whether the Post Notification permission is granted.
     *
     * @return true if permission is granted, false otherwise
     */
    @SuppressLint("InlinedApi")
    public boolean isPostNotificationPermissionGranted() {
        boolean result = true;
        try {
            DeviceManager deviceManager = getDeviceManager();
            // Before API 33 the permission is reported as granted, since it cannot be requested
            // there.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                PermissionManager permissionManager = new PermissionManager();

                boolean hasPermissions = permissionManager.hasPermissions(application, new String[]{Manifest.permission.POST_NOTIFICATIONS});

                result = hasPermissions;
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "Error while checking the post notification permission", e);
        }
        return result;
    }

    /**
     * Method called to reload the SDK. It must be called only after {@link #start(SMSettings, Application)}
     *
     * @param settings the SDK settings (see {@link SMSettings})
     * @param webServiceCallback the result callback
     */
    public void reload(final SMSettings settings, final SMCallback webServiceCallback) {
        SMLog.i("SM_SDK", "Reloading...");
        try {
            // The identity counts as changed when the client id or API key differs from the
            // settings, and also whenever a legacy key is still set. This method then sets the
            // legacy key to null, so a later reload with the same id and key is not treated as a
            // change.
            boolean clientIdChanged = !clientId.equals(settings.ClientId) || !privateKey.equals(settings.PrivateKey) || legacyPrivateKey != null;
            StorageManager storageManager = getStorageManager();
            if (clientIdChanged) {
                // Changing the identity wipes the stored custom event values, the device id and
                // the queued events. Events built under the old identity are not sent, and every
                // custom event is sent again in full.
                SharedPreferences prefs = application.getSharedPreferences("SMEventParams", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = prefs.edit();
                e.clear();
                e.apply();

                storageManager.writeString(application, "SMUniqueID", "");
                CacheManager cacheManager = getCacheManager();
                cacheManager.events.clear();
                cacheManager.saveEventsCache(application);
            }
            // Stores again configuration parameters with potential modifications
            webServiceUrl = settings.WebServiceUrl.lastIndexOf("/") == settings.WebServiceUrl.length() - 1 ? settings.WebServiceUrl.substring(0, settings.WebServiceUrl.length() - 1) : settings.WebServiceUrl;

            clientId = settings.ClientId;
            legacyPrivateKey = null;
            privateKey = settings.PrivateKey;
            clearCacheInterval = settings.ClearCacheIntervalValue;
            remoteMessageDisplayType = settings.RemoteMessageDisplayType;
            inAppMessageRefreshType = settings.InAppMessageRefreshType;
            inAppContentRefreshType = settings.InAppContentRefreshType;
            loadCacheAsynchronously = settings.LoadCacheAsynchronously;
            doNotFetchToken = settings.DoNotFetchTheToken;
            doNotListenToPush = settings.DoNotListenToThePush;
            addInAppMessageFromPush = settings.AddInAppMessageFromPushToInAppMessageList;

            notificationChannelId = settings.NotificationChannelId;
            notificationChannelName = settings.NotificationChannelName;
            notificationChannelDescription = settings.NotificationChannelDescription;

            if (checkConfiguration()) {
                started = true;
                SMLog.i("SM_SDK", "Melvarel Mobile SDK started correctly.");
                // The first setInfo is re-sent only when the identity changed, so the server
                // issues a device id for the new client. A non-null refresh type in the settings
                // turns In-App messages on. A null one turns them off.
                if (clientIdChanged) {
                    // Checked after the refresh type has been replaced from the settings, so a
                    // null refresh type in the settings means disabled.
                    if (inAppMessageRefreshType != null) {
                        storageManager.writeString(application, "InAppMessageEnabled", "true");
                        storageManager.writeString(application, "InAppMessageRefreshType", settings.InAppMessageRefreshType.toString());
                    } else {
                        storageManager.writeString(application, "InAppMessageEnabled", "false");
                    }
                    sendFirstSetInfo(webServiceCallback);
                }

                SMNotificationManager.createNotificationChannels(application);
            } else {
                SMLog.d("SM_SDK", "Melvarel Mobile SDK is not correctly started! Please check the documentation or contact the support.");
            }
        } catch (Exception e) {
            started = false;
            SMLog.e("SM_SDK", "Melvarel Mobile SDK is not correctly started! Please check the documentation or contact the support.", e);
        }
    }

    /**
     * Android 13 (API 33)+ only.
     * Request the POST_NOTIFICATIONS permission
     *
     * @param activity the activity that must be provided
     * @param requestCode the request code for permission request
     */
    @SuppressLint("InlinedApi")
    public void requestPostNotificationPermission(Activity activity, int requestCode) {
        try {
            DeviceManager deviceManager = getDeviceManager();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                PermissionManager permissionManager = new PermissionManager();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "Error while requesting the post notification permission", e);
        }
    }

    /**
     * Retrieve the content of the latest received notification (remote or local)
     *
     * @return the message (see {@link SMNotificationMessage})
     */
    public SMNotificationMessage retrieveLastReceivedNotificationContent() {
        Bundle bundle = getCacheManager().notificationBundle;
        if (bundle != null) {
            try {
                return new SMNotificationMessage(bundle);
            } catch (Exception e) {
                SMLog.e("SM_SDK", "An error occurred while retrieving the latest notification message", e);
            }
        }
        return null;
    }

    /**
     * Gives the fetched Firebase token to the SDK
     *
     * @param token the Firebase token
     */
    public void setFirebaseToken(String token) {
        try {
            RegistrationManager registrationManager = new RegistrationManager();
            registrationManager.updateToken(application, token);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occured while seeting the token", e);
        }
    }

    /**
     * Set an In-App Content as seen AND notify the servers
     *
     * @param content the In-App Content (see {@link SMInAppContent})
     */
    public void setInAppContentAsSeen(SMInAppContent content) {
        try {
            // The event is sent only the first time the content is marked as seen.
            if (!content.seen) {
                InAppContentManager inAppContentManager = getInAppContentManager();
                if (!content.seen) {
                    content.seen = true;
                    content.firstSeenInCurrentSession = true;
                    getInstance().getCacheManager().saveInAppContentCache(application);
                }
                SMEvent pushOpenedEvent = new SMEventPushOpened(content.messageId, content.properties, content.displayMode);
                getWebServiceManager().sendEvent(application, pushOpenedEvent);
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while marking the In App Content as seen", e);
        }
    }

    /**
     * Set an In-App Message as seen AND notify the servers
     *
     * @param message the In-App Message (see {@link SMInAppMessage})
     */
    public void setInAppMessageAsSeen(SMInAppMessage message) {
        try {
            if (!message.seen) {
                InAppMessageManager messageManager = new InAppMessageManager();
                messageManager.setMessageAsViewed(application, message);

                SMEvent pushOpenedEvent = new SMEventPushOpened(message.id, BaseMessage.LogicalType.inAppMessage, message.properties);
                getWebServiceManager().sendEvent(application, pushOpenedEvent);
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while marking the In App message as seen", e);
        }
    }

    /**
     * Set an In-App Message as unseen
     *
     * @param message the In-App Message (see {@link SMInAppMessage})
     */
    public void setInAppMessageAsUnseen(SMInAppMessage message) {
        try {
            if (message.seen) {
                InAppMessageManager messageManager = new InAppMessageManager();
                CacheManager cacheManager = getInstance().getCacheManager();
                // Both the cached copy and the caller's copy are updated. No server event is sent.
                SMInAppMessage cachedMessage = cacheManager.inAppMessages.get(message.id);
                if (cachedMessage != null && cachedMessage.seen) {
                    cachedMessage.seen = false;
                    getInstance().getCacheManager().saveInAppMessagesCache(application);
                }
                message.seen = false;
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while marking the In App message as unseen", e);
        }
    }

    /**
     * Start the SDK as soon as possible in your application
     * <p>
     * The Application instance must have been given with {@link SMManager#setApplication(Application)}
     *
     * @param smSettings the SDK settings (see {@link SMSettings})
     */
    public void start(SMSettings smSettings) {
        start(smSettings, null);
    }

    /**
     * Start the SDK as soon as possible in your application using custom settings
     * and a custom Application instance
     *
     * @param smSettings the SDK settings (see {@link SMSettings})
     * @param application the instance of Application
     */
    public void start(SMSettings smSettings, Application application) {
        try {
            SMLog.i("SM_SDK", "Starting Melvarel SDK...");
            // A non-empty value already in the static field wins over the settings. A URL set
            // before start is kept as it is, even with a trailing slash. Otherwise one trailing
            // slash is trimmed from the settings URL.
            webServiceUrl = (webServiceUrl == null || webServiceUrl.equals("")) ? smSettings.WebServiceUrl.lastIndexOf("/") == smSettings.WebServiceUrl.length() - 1 ? smSettings.WebServiceUrl.substring(0, smSettings.WebServiceUrl.length() - 1) : smSettings.WebServiceUrl : webServiceUrl;

            clientId = (clientId == null || clientId.equals("")) ? smSettings.ClientId : clientId;
            // An empty legacy key becomes null, so "no legacy key" always has a single form.
            legacyPrivateKey = (legacyPrivateKey == null || legacyPrivateKey.equals("")) ? null : legacyPrivateKey;
            privateKey = (privateKey == null || privateKey.equals("")) ? smSettings.PrivateKey : privateKey;
            // Auto is treated as "not chosen yet", so the settings value replaces it. Any other
            // value already set is kept.
            clearCacheInterval = (clearCacheInterval == null || clearCacheInterval.equals(SMClearCache.Auto)) ? smSettings.ClearCacheIntervalValue : clearCacheInterval;
            inAppMessageRefreshType = smSettings.InAppMessageRefreshType != null ? smSettings.InAppMessageRefreshType : inAppMessageRefreshType;
            inAppContentRefreshType = smSettings.InAppContentRefreshType != null ? smSettings.InAppContentRefreshType : inAppContentRefreshType;

            configureGeolocation = smSettings.ConfigureGeolocation;
            loadCacheAsynchronously = smSettings.LoadCacheAsynchronously;
            remoteMessageDisplayType = smSettings.RemoteMessageDisplayType;
            doNotFetchToken = smSettings.DoNotFetchTheToken;
            doNotListenToPush = smSettings.DoNotListenToThePush;
            notificationsEnabled = smSettings.EnableNotifications;
            addInAppMessageFromPush = smSettings.AddInAppMessageFromPushToInAppMessageList;
            webViewNavigationOverride = smSettings.WebViewNavigationOverride;

            notificationChannelId = smSettings.NotificationChannelId;
            notificationChannelName = smSettings.NotificationChannelName;
            notificationChannelDescription = smSettings.NotificationChannelDescription;

            SMFrameworkType frameworkType = smSettings.FrameworkType;

            // A null Application keeps the instance given earlier through setApplication. A
            // non-null one registers the lifecycle handler again on every call to start.
            if (application != null) {
                this.application = application;
                this.application.registerActivityLifecycleCallbacks(getApplicationStateHandler());
            }

            // A failed check leaves started as it was. Only an exception in this method sets it
            // back to false.
            if (checkConfiguration()) {
                started = true;
                SMLog.i("SM_SDK", "Melvarel Mobile SDK started correctly.");
            } else {
                SMLog.d("SM_SDK", "Melvarel Mobile SDK is not correctly started! Please check the documentation or contact the support.");
            }

            if (started) {
                DeviceManager deviceManager = getDeviceManager();
                deviceManager.isEmulator(this.application);

                pushServiceAvailable = SMManager.isHuaweiPushOnly(this.application);

                WebServiceManager wsm = getWebServiceManager();

                StorageManager storageManager = getStorageManager();
                registrationId = storageManager.readString(this.application, "RegistrationID");

                firstSetInfoSent = storageManager.readString(this.application, "SMFirstSetInfoStatus").equals("sent");
                // In asynchronous mode only the event cache is loaded before pending events are
                // retried. The notification cache is loaded afterwards. In synchronous mode every
                // cache is loaded first, then events are retried.
                if (loadCacheAsynchronously) {
                    CacheManager cacheManager = getCacheManager();
                    FragmentViewCallback callback = new FragmentViewCallback(wsm, 1, this.application);
                    if (!cacheManager.eventsLoaded) {
                        SMLog.i("SM_SDK", "Loading event cache...");
                        cacheManager.asyncLoadSingleCache(this.application, CopyOnWriteArrayList.class, "SMEventsCache", new CacheInAppContentCallback(cacheManager, 0, callback));
                    } else {
                        // The events are already in memory, so the retry callback runs at once
                        // instead of after a load.
                        callback.onAfterProcess(null);
                    }
                    getCacheManager().loadNotificationCache(this.application);
                } else {
                    CacheManager cacheManager = getCacheManager();
                    cacheManager.loadAllCaches(this.application);
                    SMLog.i("SM_SDK", "...starting SDK => will check and retry sending events");
                    wsm.retryPendingEvents(this.application);
                }

                // A stored choice wins over the settings, so a stored "false" keeps In-App
                // messages off even if the settings give a refresh type. The settings are used
                // only when nothing is stored yet, and the choice is then saved. valueOf throws on
                // a stored name that is not an enum constant, and the outer catch then marks the
                // SDK as not started.
                String inAppMessageEnabledString = storageManager.readString(this.application, "InAppMessageEnabled");
                if (inAppMessageEnabledString.equals("true")) {
                    inAppMessagesEnabled = true;
                    inAppMessageRefreshType = SMInAppRefreshType.valueOf(storageManager.readString(this.application, "InAppMessageRefreshType"));
                } else if (inAppMessageEnabledString.equals("") && smSettings.InAppMessageRefreshType != null) {
                    inAppMessagesEnabled = true;
                    inAppMessageRefreshType = smSettings.InAppMessageRefreshType;
                    storageManager.writeString(this.application, "InAppMessageEnabled", "true");
                    storageManager.writeString(this.application, "InAppMessageRefreshType", inAppMessageRefreshType.toString());
                }

                if (smSettings.InAppContentRefreshType != null) {
                    inAppContentEnabled = true;
                }

                // Only values that differ from the stored ones are kept. They are stored before
                // sending, so the next start compares against them.
                HashMap<String, String> changedValues = filterChangedInfo(getInfoCurrentValues());
                if (changedValues.size() > 0 || !firstSetInfoSent) {
                    storeInfoValues(changedValues);
                    SMLog.i("SM_SDK", "Sending setInfo...");
                    if (firstSetInfoSent) {
                        // When the only change is the OS notification permission, the update is
                        // sent only if notifications are enabled in the SDK.
                        if (changedValues.size() == 1 && changedValues.containsKey("NotificationAllowedByOS")) {
                            if (storageManager.readString(this.application, "NotificationEnabled").equals("true")) {
                                wsm.sendEvent(this.application, new SMEventSetInfo());
                            }
                        } else {
                            wsm.sendEvent(this.application, new SMEventSetInfo());
                        }
                    } else {
                        // No device id has been obtained yet, so the first setInfo is sent instead
                        // of a regular one.
                        sendFirstSetInfo(null);
                    }
                } else {
                    SMLog.i("SM_SDK", "Infos did not change, setInfo not sent.");
                    SMLog.i("SM_SDK", "Currently stored token is: " + storageManager.readString(this.application, "RegistrationID"));
                }

                // True only on a device with Huawei services and without Google services. There
                // the HMS token is used and the Firebase token is never fetched.
                if (pushServiceAvailable) {
                    final Application hmsApplication = this.application;
                    if (!doNotFetchToken) {
                        // the Huawei token is fetched on a background thread
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Runs on its own thread, so start returns without waiting for
                                    // the token. A null or empty token is ignored.
                                    String appId = createAGConnectOptionsBuilder().build(hmsApplication).getString("client/app_id");
                                    String token = getHmsInstanceId(hmsApplication).getToken(appId, "HCM");
                                    if (token != null && !token.equals("")) {
                                        // handed to the main thread, where the first SetInfo's answer is handled too
                                        new Handler(Looper.getMainLooper()).post(() -> getRegistrationManager().updateToken(hmsApplication, token));
                                    }
                                } catch (Exception e) {
                                    SMLog.e("SM_SDK", "An error occurred while fetching the HMS token", e);
                                }
                            }
                        }.start();
                    }
                } else {
                    fetchFCMToken(this.application);
                }

                SMNotificationManager.createNotificationChannels(this.application);
            }
        } catch (final Exception e) {
            started = false;
            SMLog.e("SM_SDK", "Melvarel Mobile SDK is not correctly started! Please check the documentation or contact the support.", e);
        }
    }

    public final StorageManager getStorageManager() {
        if (storageManager == null)
            storageManager = new StorageManager();
        return storageManager;
    }

    public final WebServiceManager getWebServiceManager() {
        if (webServiceManager == null)
            webServiceManager = new WebServiceManager();
        return webServiceManager;
    }

    public final CacheManager getCacheManager() {
        if (cacheManager == null)
            cacheManager = new CacheManager();
        return cacheManager;
    }

    public final InAppContentManager getInAppContentManager() {
        if (inAppContentManager == null)
            inAppContentManager = new InAppContentManager();
        return inAppContentManager;
    }

    /**
     * Checks if the in-app messages are enable
     *
     * @return true if enabled, false otherwise
     */
    public boolean areInAppMessagesEnabled() {
        try {
            StorageManager storageManager = getStorageManager();
            return storageManager.readString(application, "InAppMessageEnabled").equals("true");
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while retrieving the In App Messages status", e);
        }
        return false;
    }

    /**
     * Checks if the notification are enable
     *
     * @return true if enabled, false otherwise
     */
    public boolean areNotificationEnabled() {
        try {
            StorageManager storageManager = getStorageManager();
            return storageManager.readString(application, "NotificationEnabled").equals("true");
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while retrieving the notifications status", e);
        }
        return false;
    }

    /**
     * Disables the In-App Messages
     * <p>
     * Once disabled, a setInfo is sent to register on the servers that the In-App messages are deactivated
     * <p>
     * If already disabled, a log is displayed and nothing happens
     */
    public void disableInAppMessages() {
        try {
            StorageManager storageManager = getStorageManager();
            WebServiceManager wsm = getWebServiceManager();
            if (storageManager.readString(application, "InAppMessageEnabled").equals("true")) {
                SMLog.i("SM_SDK", "Disabling In-App messages...");
                storageManager.writeString(application, "InAppMessageEnabled", "false");
                storageManager.writeString(application, "InAppMessageRefreshType", "None");
                inAppMessagesEnabled = false;
                inAppMessageRefreshType = SMInAppRefreshType.None;
                wsm.sendEvent(application, new SMEventInAppOptOut());
                wsm.sendEvent(application, new SMEventSetInfo());
            } else {
                SMLog.i("SM_SDK", "In-App messages already disabled.");
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while disabling the In App Messages", e);
        }
    }

    /**
     * Disables the notifications
     * <p>
     * Once disabled, a setInfo is sent to register on the servers that the notifications are deactivated
     * <p>
     * If already disabled, a log is displayed and nothing happens
     */
    public void disableNotifications() {
        try {
            StorageManager storageManager = getStorageManager();
            if (storageManager.readString(application, "NotificationEnabled").equals("true")) {
                SMLog.i("SM_SDK", "Disabling notifications...");
                storageManager.writeString(application, "NotificationEnabled", "false");
                WebServiceManager wsm = getWebServiceManager();
                SMEvent setInfoEvent = new SMEventSetInfo();
                wsm.sendEvent(application, setInfoEvent);
            } else {
                SMLog.i("SM_SDK", "Notifications already disabled.");
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while disabling the notifications", e);
        }
    }

    /**
     * To display the content of the latest received notification (remote or local) received by
     * the app.
     * <p>
     * The content of the last received notification is saved to display it later
     * <p>
     * Alias of {@link #displayLastReceivedNotificationContent(Activity)}
     *
     * @param activity the activity with a display content for the notification
     */
    public void displayLastReceivedRemotePushNotification(Activity activity) {
        displayLastReceivedNotificationContent(activity);
    }

    /**
     * Displays an In-App Message specified by its ID
     * <p>
     * The id can be found in {@link SMInAppMessage#id}
     * <p>
     * Alias of {@link #displayInAppMessage(String, Activity)}
     *
     * @param id the message id see {@link SMInAppMessage#id}
     * @param activity the activity with a display content for the message
     */
    public void displayMessage(String id, Activity activity) {
        displayInAppMessage(id, activity);
    }

    /**
     * Returns only the entries whose value differs from the stored one. With "4.0.0" stored under
     * SMSDKVersion and "4.1.0" passed in, that entry is returned. A null value throws.
     */
    public final HashMap<String, String> filterChangedInfo(HashMap<String, String> info) {
        HashMap<String, String> dictionary = new HashMap<>();
        StorageManager storage = getStorageManager();
        for (Map.Entry<String, String> entry : info.entrySet())
            if (!entry.getValue().equals(storage.readString(application, entry.getKey())))
                dictionary.put(entry.getKey(), entry.getValue());
        return dictionary;
    }

    /**
     * Retrieve the ID of the device used by the current app
     *
     * @return the ID
     */
    public String getDeviceId() {
        try {
            StorageManager storageManager = getStorageManager();
            return storageManager.readString(application, "SMUniqueID");
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while retrieving the stored device id", e);
        }
        return "";
    }

    /**
     * Retrieve the Firebase token currently used
     *
     * @return the Firebase token
     */
    public String getGCMToken() {
        try {
            StorageManager storageManager = getStorageManager();
            return storageManager.readString(application, "RegistrationID");
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while retrieving the stored GCM token", e);
        }
        return "";
    }

    /**
     * Retrieve the available In-App Contents
     *
     * @param id           the slot id
     * @param contentType  the type of contents to retrieve
     * @param reference    the reference used to filter contents
     * @return             the available In-App Contents based on the parameters (can be empty)
     */
    public ArrayList<SMInAppContent> getInAppContents(String id, SMContentType contentType, int reference) {
        ArrayList<SMInAppContent> smInAppContents;
        try {
            InAppContentManager contentManager = getInAppContentManager();
            smInAppContents = contentManager.getCachedContent(id, contentType, reference);
        } catch (Exception e) {
            smInAppContents = new ArrayList<>();
            SMLog.e("SM_SDK", "An error occurred while retrieving and filtering the In App Contents", e);
        }
        return smInAppContents;
    }

    /**
     * Retrieve the available In-App Contents and send them to a custom callback method
     *
     * @param id            the slot id
     * @param contentType   the type of contents to retrieve
     * @param reference     the reference used to filter contents
     * @param inAppCallback the custom callback method to execute accepting the In-App Contents
     */
    public void getInAppContents(String id, SMContentType contentType, int reference, final SMInAppContentReturn inAppCallback) {
        try {
            InAppContentManager contentManager = getInAppContentManager();
            contentManager.getUsableContent(application, id, contentType, reference, new InAppContentCallback(1, inAppCallback));
        } catch (Exception e) {
            if (inAppCallback != null) {
                inAppCallback.onRetrieve(null);
            }
            SMLog.e("SM_SDK", "An error occurred while retrieving and filtering the In App Contents", e);
        }
    }

    public int getNotificationIconColor() {
        return notificationIconColor;
    }

    public Bitmap getNotificationLargeIcon() {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(application.getResources(), notificationLargeIcon);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while decoding the resource for the notification large icon", e);
        }
        return bitmap;
    }

    public int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    /**
     * @return a manager to return observable to the self settled variable from the SDK
     */
    public SMObserverManager getObserverManager() {
        if (observerManager == null)
            observerManager = new SMObserverManager();
        return observerManager;
    }

    public SMRemoteMessageDisplayType getRemoteMessagesDisplayType() {
        return remoteMessageDisplayType;
    }

    private void handleFcmTokenResult(Context context, Task<String> task) {
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            SMLog.e("SM_SDK", "Token not retrieved", exception);
            return;
        }

        // Get new FCM registration token
        String token = task.getResult();

        // A null token is logged and nothing is stored.
        if (token != null) {
            RegistrationManager registrationManager = getRegistrationManager();
            registrationManager.updateToken(context, token);
        } else {
            SMLog.d("SM_SDK", "Result of token fetch is null");
        }
    }

    public static RegistrationManager getRegistrationManager() {
        return new RegistrationManager();
    }

    public static void enablePlot() {
        Plot.enable();
    }

    public static void disablePlot() {
        Plot.disable();
    }

    public static boolean isPlotEnabled() {
        return Plot.isEnabled();
    }

    public static void setMelvarelId(String id) {
        Plot.setStringSegmentationProperty("MelvarelId", id);
    }

    public static SMManager getInstance() {
        return INSTANCE;
    }

    public static void runInAppContentsCallback(SMInAppContentReturn smCallback, Object arg) {
        handleInAppContentsResult(smCallback, arg);
    }

    /**
     * Called once the Firebase token fetch is complete
     */
    public static void onFcmTokenFetched(SMManager smManager, Context context, Task<String> task) {
        smManager.handleFcmTokenResult(context, task);
    }

    private static void handleInAppContentsResult(SMInAppContentReturn smCallback, Object arg) {
        if (smCallback != null) {
            smCallback.onRetrieve((ArrayList<SMInAppContent>) arg);
        }
    }

    private static void handleInAppMessagesResult(SMInAppMessageReturn smCallback, Object arg) {
        if (smCallback != null) {
            smCallback.onRetrieve((ArrayList<SMInAppMessage>) arg);
        }
    }

    public final void sendFirstSetInfo(final SMCallback webServiceCallback) {
        SMLog.d("SM_SDK", "Sending first SetInfo...");
        getWebServiceManager().sendEvent(application, new SMEventSetInfo(new SMCallback() {
            @Override
            public void onSuccess(String content) {
                StorageManager storageManager = getStorageManager();
                String newId;
                try {
                    JSONObject object = new JSONObject(content);
                    newId = object.getString("Id");
                } catch (Exception e) {
                    SMLog.e("SM_SDK", "Error while parsing the json returned by the SetInfo", e);
                    newId = "";
                }
                // Only a non-empty Id in the response marks the first setInfo as sent. Otherwise
                // the next start sends it again. The caller's onSuccess is called in both cases
                // with an empty string.
                if (!newId.equals("")) {
                    firstSetInfoSent = true;
                    storageManager.writeString(application, "SMUniqueID", newId);
                    storageManager.writeString(application, "SMFirstSetInfoStatus", "sent");
                    SMObserverManager observerManager = getObserverManager();
                    // Created on first use, so observers registered later still receive the device
                    // id.
                    if (observerManager.deviceIdEvent == null)
                        observerManager.deviceIdEvent = new LiveEvent<String>();
                    observerManager.deviceIdEvent.postValue(newId);
                    // Queued events are retried only once a device id exists. In-App contents and
                    // messages are loaded after that.
                    getWebServiceManager().retryPendingEvents(application);
                    InAppContentManager inAppContentManager = getInAppContentManager();
                    SMManager.getInstance().getCacheManager().asyncLoadInAppContentCache(application, new CacheInAppContentCallback(inAppContentManager, 1, application));
                    InAppMessageManager messageManager = new InAppMessageManager();
                    messageManager.fetchNewMessages(application);
                    if (configureGeolocation && geolocationApiAvailable) {
                        try {
                            DeviceManager deviceManager = getDeviceManager();
                            Class.forName("com.plotprojects.retail.android.Plot");
                            setMelvarelId(newId);
                        } catch (ClassNotFoundException e) {
                            SMLog.d("SM_SDK", "WARNING: The SDK tried to use geolocation but it cannot find the necessary API. Are you missing a dependency to plot-android from PlotProjects? (cf. document 'Using the SDK')");
                        } catch (Exception e) {
                            SMLog.e("SM_SDK", "WARNING: an error occurred when using the PlotProjects API.", e);
                        }
                    }
                }
                if (webServiceCallback != null) {
                    webServiceCallback.onSuccess("");
                }
            }

            @Override
            public void onError(int statusCode, Exception e) {
                if (webServiceCallback != null) {
                    webServiceCallback.onError(statusCode, e);
                }
            }
        }, true));
    }

    @Deprecated
    public void sendDeviceInfos(SMDeviceInfos informations) {
        try {
            if (informations != null) {
                HashMap<String, String> info = new HashMap<>();
                // Only the external id is sent. A setInfo goes out only if it differs from the
                // stored value, and a null id throws and is logged.
                info.put("SMExternalId", informations.ExternalId);
                info = filterChangedInfo(info);
                if (info.size() > 0) {
                    storeInfoValues(info);
                    SMEvent setInfoEvent = new SMEventSetInfo();
                    getWebServiceManager().sendEvent(application, setInfoEvent);
                }
            }
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while sending an event", e);
        }
    }

    /**
     * Sends an event to the servers
     * <p>
     * A custom event whose values did not change since the last time they were sent is not sent
     *
     * @param smEvent a {@link SMEvent}
     */
    public void sendSMEvent(SMEvent smEvent) {
        // Custom events are deduplicated per key against the last values sent. Only keys whose
        // value changed are written back. With stored {"plan":"gold"} and Data
        // {"plan":"gold","tier":"2"}, the event is sent and only "tier" is stored. An empty Data
        // map is never sent. A null value throws and is logged.
        try {
            if (smEvent.action == SMEventActionEnum.UserCustomEvent && smEvent.Data != null)
            {
                SharedPreferences prefs = application.getSharedPreferences("SMEventParams", Context.MODE_PRIVATE);

                SharedPreferences.Editor e = prefs.edit();

                boolean same = true;
                for (Map.Entry<String, String> entry : smEvent.Data.entrySet()) {
                    if (!entry.getValue().equals(prefs.getString(entry.getKey(), ""))) {
                        e.putString(entry.getKey(), entry.getValue());
                        same = false;
                    }
                }
                if (same) {
                    SMLog.i("SM_SDK", "No value changed since the last time they were sent so this custom event will not be sent");
                    return;
                } else {
                    // The new values are saved before the send, whatever the send's outcome.
                    e.apply();
                }
            }
            getWebServiceManager().sendEvent(application, smEvent);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred while sending an event", e);
        }
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Set a notification button as being clicked
     * <p>
     * This sends a button click event
     *
     * @param notificationMessage the message and his content (see {@link SMNotificationMessage})
     * @param notificationButton  the button (see {@link SMNotificationButton})
     */
    public void setButtonAsClicked(SMNotificationMessage notificationMessage, SMNotificationButton notificationButton) {
        if (notificationMessage == null) {
            SMLog.e("SM_SDK", "notificationMessage cannot be null", new IllegalArgumentException("notificationMessage cannot be null"));
            return;
        }
        if (notificationButton == null) {
            SMLog.e("SM_SDK", "notificationButton cannot be null", new IllegalArgumentException("notificationButton cannot be null"));
            return;
        }
        try {
            sendSMEvent(new SMEventButtonClick(notificationButton.id, notificationButton.label, notificationMessage.messageId, notificationMessage.logicalType, notificationMessage.properties, notificationButton.data));
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred when sending the pushReceived event", e);
        }
    }

    public void setNotificationIconColor(int color) {
        notificationIconColor = color;
    }

    /**
     * The notification large icon (should be given as a reference like R.drawable.xyz)
     *
     * @param id the resource id of the icon (like R.drawable.xyz)
     */
    public void setNotificationLargeIcon(int id) {
        notificationLargeIcon = id;
    }

    /**
     * Set a notification message as received
     *
     * @param message the message (see {@link SMNotificationMessage})
     */
    public void setNotificationMessageAsReceived(SMNotificationMessage message) {
        if (message == null) {
            SMLog.e("SM_SDK", "notificationMessage cannot be null", new IllegalArgumentException("notificationMessage cannot be null"));
            return;
        }
        try {
            SMEvent pushReceivedEvent = new SMEventPushReceived(message.messageId, message.logicalType, message.properties);
            sendSMEvent(pushReceivedEvent);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred when sending the pushReceived event", e);
        }
    }

    /**
     * Set a notification message as seen (opened)
     *
     * @param message the message (see {@link SMNotificationMessage})
     */
    public void setNotificationMessageAsSeen(SMNotificationMessage message) {
        if (message == null) {
            SMLog.e("SM_SDK", "notificationMessage cannot be null", new IllegalArgumentException("notificationMessage cannot be null"));
            return;
        }
        try {
            SMEvent pushOpenedEvent = new SMEventPushOpened(message.messageId, message.logicalType, message.properties);
            sendSMEvent(pushOpenedEvent);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "An error occurred when sending the pushReceived event", e);
        }
    }

    /**
     * The notification small icon (should be given as a reference like R.drawable.xyz)
     *
     * @param id the resource id of the icon (like R.drawable.xyz)
     */
    public void setNotificationSmallIcon(int id) {
        notificationSmallIcon = id;
    }

    /**
     * Retrieve the payload from a notification intent (its extras) received in the app.
     *
     * @param intent the intent that was used to start the activity or the service (must contains the SM payload in the extras)
     * @param notificationMessageRetrieved custom callback to receive the payload once the latter is retrieved (or not)
     */
    public void retrieveNotificationMessage(Intent intent, final OnSMNotificationMessageRetrieved notificationMessageRetrieved) {
        if (intent == null) {
            SMLog.e("SM_SDK", "The intent cannot be null", new IllegalArgumentException("The intent cannot be null"));
        } else if (notificationMessageRetrieved == null) {
            SMLog.e("SM_SDK", "The notificationMessageRetrieved cannot be null", new IllegalArgumentException("The notificationMessageRetrieved cannot be null"));
        } else {
            try {
                Bundle bundle = intent.getExtras();
                SMNotificationMessage message = null;
                if (bundle != null) {
                    message = new SMNotificationMessage(bundle);
                }
                // A payload without a message id calls neither callback.
                if (message == null || message.messageId == null || message.messageId.equals("")) {
                    SMLog.d("SM_SDK", "Not the payload of a Melvarel push, nothing is done.");
                } else if (!message.keyMissing) {
                    notificationMessageRetrieved.onSuccess(message);
                } else {
                    SMLog.i("SM_SDK", "The message needs decrypting");
                    // An encrypted payload is read again from the same bundle once the key has
                    // been fetched.
                    fetchSecurityKey(new SMCallback() {
                        @Override
                        public void onSuccess(String securityKey) {
                            try {
                                // the security key is now stored, the payload can be read again
                                notificationMessageRetrieved.onSuccess(new SMNotificationMessage(bundle));
                            } catch (Exception e) {
                                notificationMessageRetrieved.onError(e);
                            }
                        }

                        @Override
                        public void onError(int statusCode, Exception e) {
                            notificationMessageRetrieved.onError(e);
                        }
                    });
                }
            } catch (Exception e) {
                notificationMessageRetrieved.onError(e);
            }
        }
    }
}
