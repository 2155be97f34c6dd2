/*
 * A WebView set up for message content. Every constructor runs init, which turns on pinch zoom
 * without on-screen buttons, turns off file access, overlays the scrollbars and makes the
 * background transparent. loadImage wraps an image URL in a small HTML page that centers the image
 * and shrinks it to fit.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

class SMWebView extends WebView {
    public SMWebView(Context context) {
        super(context);
        init();
    }

    public SMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SMWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);

        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollbarFadingEnabled(true);
        // The transparent background lets the container show through around a centered image that
        // is smaller than the view.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void loadImage(String imageUrl)
    {
        // The image is placed at top and left 50% and then translated by -50% to center it. The
        // max width and height of 100% shrink large images while small ones keep their natural
        // size.
        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta http-equiv='Content-Type' content='text/html' charset='UTF-8' />\n" +
                "<style>\n" +
                "*{padding:0px;margin:0px}\n"+
                " html,body{width:100%;height:100%}\n"+
                " div{width: 100%;height: 100%; position:relative;}\n" +
                " img{max-width: 100%; max-height: 100%; position:absolute; display:inline-block; top:50%; left:50%; transform:translate(-50%,-50%)}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "<div>\n" +
                "<img src='";
        new DeviceManager();
        // htmlEncode escapes quotes and angle brackets, so the URL cannot close the single-quoted
        // src attribute. String.valueOf turns a null URL into the text "null".
        html = html + TextUtils.htmlEncode(String.valueOf(imageUrl)) + "'/>\n" +
                "</div>\n" +
                "</body>\n" +
                "</html>";
        // Without a base URL the data is taken as is, so '%' and '#' in the image URL stay.
        loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "UTF-8", null);
    }
}
