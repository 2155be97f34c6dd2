/*
 * Shows an in-app message in a full-screen web view. An Image message is wrapped in generated
 * HTML, an Html message is passed as base64 data, and any other type is loaded as a URL with
 * JavaScript and DOM storage turned on. For URLs, a WebViewClient chosen by SDK level refreshes
 * the back and forward menu items on each resource load. It also sends each navigation through
 * handleUrlNavigation, where an override set on SMManager can stop the navigation, open a deep
 * link, or let it continue. The web view is created once and added again to the new container
 * after a configuration change, and its state is saved and restored with the activity's.
 */
package com.melvarel.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class SMViewActivity extends MainActivity {
    public SMWebView webView;
    public RelativeLayout container;

    @Override
    public final void readNotificationMessage()
    {
        super.readNotificationMessage();
        container = (RelativeLayout)findViewById(R.id.sm_view_container);

        // The web view is built only once. When this runs again after a configuration change, the
        // existing view and its page go into the new container instead of loading again.
        if(webView == null)
        {
            //Create the webview
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView = new SMWebView(this);
            webView.setLayoutParams(layout);

            //Load the Html page, the image or the URL
            if(message != null)
            {
                // Image and Html messages use subject as content, while any other type treats
                // subject as a URL. The Html branch sends base64 so that characters such as '#' or
                // '%' in the markup are not read as URL syntax.
                if(message.messageType == SMMessageType.Image)
                    webView.loadImage(message.subject);
                else if(message.messageType == SMMessageType.Html)
                    webView.loadData(Base64.encodeToString(message.subject.getBytes(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
                else
                {
                    //Add a WebViewClient to update the navigation buttons and to handle the URL navigation
                    webView.getSettings().setJavaScriptEnabled(true);
                    // JavaScript and DOM storage are enabled only for URL messages, not for Image
                    // or Html content.
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.setWebChromeClient(new WebChromeClient());
                    new DeviceManager();
                    // Below Android N the String overload of shouldOverrideUrlLoading is
                    // overridden, and from N on the WebResourceRequest overload is used. Both do
                    // the same work.
                    webView.setWebViewClient(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? new WebViewClient()
                    {
                        @Override
                        public void onLoadResource(WebView view, String url)
                        {
                            if(webView != null)
                            {
                                setMenuItemState(R.id.sm_action_navigation_back, webView.canGoBack());
                                setMenuItemState(R.id.sm_action_navigation_forward, webView.canGoForward());
                            }
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            // Returning true cancels the web view's own load. By then
                            // handleUrlNavigation has already finished the activity, or started a
                            // deep link and then finished it.
                            if(handleUrlNavigation(SMViewActivity.this, url))
                                return true;
                            else
                                return super.shouldOverrideUrlLoading(view, url);
                        }
                    } : new WebViewClient()
                    {
                        @Override
                        public void onLoadResource(WebView view, String url)
                        {
                            if(webView != null)
                            {
                                setMenuItemState(R.id.sm_action_navigation_back, webView.canGoBack());
                                setMenuItemState(R.id.sm_action_navigation_forward, webView.canGoForward());
                            }
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                        {
                            String url = request.getUrl().toString();

                            if(handleUrlNavigation(SMViewActivity.this, url))
                                return true;
                            else
                                return super.shouldOverrideUrlLoading(view, request);
                        }
                    });

                    //Load the URL
                    webView.loadUrl(message.subject);
                }
            }
        }

        // The container is looked up on every call because onConfigurationChanged sets a new
        // content view before calling this method.
        container.addView(webView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        else if (id == R.id.sm_action_navigation_back)
        {
            if(webView != null)
                webView.goBack();
        }
        else if (id == R.id.sm_action_navigation_forward)
        {
            if(webView != null)
                webView.goForward();
        }
        else
        {
            // Any other item id is used as an index into message.buttons, so a button item's id
            // must equal its position, with id 0 being the first button. The activity finishes
            // whether or not a message is present.
            if(message != null)
            {
                SMNotificationButton button = message.buttons[id];
                new ButtonFactory().onButtonClick(this, button, message);
            }

            finish();
        }

        // Every branch ends here, including the ones that already called finish.
        return handleOptionsItemSelected(item);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // State is restored only if the web view already exists at this point.
        if(webView != null)
            webView.restoreState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if(webView != null)
            webView.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean res = superOnCreateOptionsMenu(menu);

        // The back and forward navigation group is shown only for Url messages.
        if(message != null && message.messageType == SMMessageType.Url)
            menu.setGroupVisible(R.id.sm_action_url_navigation_group, true);

        return res;
    }

    /**
     * helper method to make the method overridable in override classes
     * @param menu
     * @return the call to onCreateOptionsMenu of the super class
     */
    public boolean superOnCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu, R.menu.menu_view);
    }

    /**
     * Returns false when no override is set, which lets the web view load the URL. Otherwise the
     * override decides, and an exception from it counts as ResumeNavigation. True is returned only
     * after the activity has been finished.
     */
    public static boolean handleUrlNavigation(Activity activity, String url)
    {
        SMWebViewNavigationOverride webViewNavigationOverride = SMManager.webViewNavigationOverride;

        if(webViewNavigationOverride != null)
        {
            SMWebViewNavigationOption option;

            try
            {
                option = webViewNavigationOverride.shouldHandleURL(activity, url);
            }
            catch (Exception ex)
            {
                SMLog.e("SM_SDK", "An error occured while handling the URL", ex);
                option = SMWebViewNavigationOption.ResumeNavigation;
            }

            // ResumeNavigation and any other option that is not listed fall to the default case
            // and return false. StopNavigation only finishes the activity, and
            // StopNavigationAndExecuteDeeplink first opens the URL with ACTION_VIEW.
            switch(option)
            {
                default:
                    return false;
                case StopNavigation:
                    break;
                case StopNavigationAndExecuteDeeplink:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    break;
            }

            activity.finish();

            return true;
        }

        return false;
    }

    /**
     * Enables or disables a menu item and tints its icon with MULTIPLY, using primaryTextColor
     * when enabled or disabledColor when not. It does nothing until the options menu exists. From
     * Android Q the ColorFilter overload is used, because the (int, Mode) overload is deprecated
     * there.
     */
    public final void setMenuItemState(int id, boolean isEnabled)
    {
        int color = isEnabled ? primaryTextColor : disabledColor;

        if (optionsMenu != null)
        {
            MenuItem item = optionsMenu.findItem(id);
            item.setEnabled(isEnabled);

            Drawable drawable = item.getIcon();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            }
            else
            {
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The web view must leave its old parent before readNotificationMessage adds it to the new
        // container, because a view that still has a parent cannot be added again.
        if(webView != null)
            container.removeView(webView);

        handleConfigurationChanged(newConfig);
        setContentView(R.layout.activity_view);
        readNotificationMessage();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        setupLayout(R.layout.activity_view, savedInstanceState);
    }
}
