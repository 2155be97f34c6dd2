/*
 * Stores each String value a WebView callback delivers into the owning WebChromeHandler's pageUrl,
 * replacing the earlier one.
 */
package app.webview;

import android.webkit.ValueCallback;

import kotlin.jvm.internal.Intrinsics;

public final class UrlValueCallback implements ValueCallback {
    public final WebChromeHandler owner;

    
    public UrlValueCallback(
        WebChromeHandler owner
    ) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String)value;
        WebChromeHandler handler = this.owner;
        Intrinsics.checkNotNullParameter(handler, "this$0");
        // A null value throws here rather than being stored.
        Intrinsics.checkNotNullExpressionValue(result, "it");
        handler.pageUrl = result;
    }
}
