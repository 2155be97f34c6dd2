package com.melvarel.sdk;

/** What the SDK's web view does with a URL, see {@link SMWebViewNavigationOverride}. */
public enum SMWebViewNavigationOption {
    /** The web view loads the URL */
    ResumeNavigation,
    /** The screen is closed */
    StopNavigation,
    /** The URL is opened with ACTION_VIEW and the screen is closed */
    StopNavigationAndExecuteDeeplink
}
