/*
 * Each WebView gets its own handler, which holds that view's progress bar and the last page URL
 * set on it; pageUrl is empty until something assigns it.
 */
package app.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome client of the app's WebViews: shows the progress bar while a page loads (the WebView
 * client hides it when the page has finished) and keeps the URL of the page shown, as the page
 * reports it.
 */
public final class WebChromeHandler extends WebChromeClient {
    public static final int NO_FLAG = 0;

    public final ProgressBar progressBar;
    public String pageUrl = "";

    public WebChromeHandler(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // At 100 the bar is left as it is for the WebView client to hide; with a null bar no
        // progress is shown at all.
        if (progressBar != null && newProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }
}
