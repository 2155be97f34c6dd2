/*
 * Plain holder of public mutable fields, each preset to a default, which the application fills
 * before calling SMManager.start. Nothing is checked here, so the URL, client id and private key
 * stay empty strings unless they are set.
 */
package com.melvarel.sdk;

/** The settings {@link SMManager#start(SMSettings, android.app.Application)} reads. */
public class SMSettings {
    public String WebServiceUrl = "";
    public String ClientId = "";
    public String PrivateKey = "";
    public SMClearCache ClearCacheIntervalValue = SMClearCache.Auto;
    /** A non-null value turns in-app messages on */
    public SMInAppRefreshType InAppMessageRefreshType = null;
    /** A non-null value turns in-app contents on */
    public SMInAppRefreshType InAppContentRefreshType = null;
    public boolean ConfigureGeolocation = false;
    public boolean LoadCacheAsynchronously = false;
    public boolean DoNotFetchTheToken = false;
    public boolean DoNotListenToThePush = false;
    public boolean AddInAppMessageFromPushToInAppMessageList = false;
    public boolean EnableNotifications = true;
    public SMRemoteMessageDisplayType RemoteMessageDisplayType = SMRemoteMessageDisplayType.Automatic;
    /**
     * Null leaves no SMWebViewNavigationOverride to consult for web view URLs.
     */
    public SMWebViewNavigationOverride WebViewNavigationOverride = null;
    public SMFrameworkType FrameworkType = SMFrameworkType.Android;
    /**
     * The three channel strings default to empty, like the connection strings above.
     */
    public String NotificationChannelId = "";
    public String NotificationChannelName = "";
    public String NotificationChannelDescription = "";
}
