/*
 * Receives a value from a WebView callback, casts it to String and discards it without further
 * effect.
 */
package app.webview;

import android.webkit.ValueCallback;

public final class IgnoringCallback implements ValueCallback {
    
    @Override
    public final void onReceiveValue(Object value) {
        String result = (String)value;
        int flag = WebChromeHandler.NO_FLAG;
    }

    
    public IgnoringCallback() {
        super();
    }
}
