/*
 * Single-method hook that returns an SMWebViewNavigationOption for the given activity and URL.
 */
package com.melvarel.sdk;

import android.app.Activity;

/** Lets the application decide what happens when a URL is opened in the SDK's web view. */
public interface SMWebViewNavigationOverride {
    SMWebViewNavigationOption shouldHandleURL(Activity activity, String url);
}
