/*
 * Static helpers for synchronous web-service calls. They open an HttpURLConnection to the SDK base
 * URL and turn a CallReturn into a log line plus a success or error callback. They also pull the
 * description out of a JSON error body and fill the shared user agent once.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.webkit.WebSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

class WebServiceSyncCaller {

    public WebServiceSyncCaller() {
    }

    /**
     * Success or error is decided only by whether callReturn.exception is set; the status code
     * only picks the log text and the data for onSuccess. For example, a 204, 400, 401, 404, 406
     * or 500 with no exception calls onSuccess with an empty string.
     */
    public static void handleResponse(CallReturn callReturn, SMCallback callback) {
        String msg = "(" + callReturn.responseCode + ") ";
        String data = "";
        // The received body is echoed in the log only below 400, and not when origin is null or is
        // "Get security key".
        if (callReturn.message != null && !callReturn.message.equals("") && callReturn.responseCode < 400)
            msg += "Data received" + (callReturn.origin != null && !callReturn.origin.equals("Get security key") ? " (" + callReturn.message + ")" : "") + "\n";
        switch (callReturn.responseCode) {
            case 200:
                data = callReturn.message;
                break;
            case 201:
                msg += "Event treated by the platform";
                data = callReturn.message;
                break;
            case 202:
                msg += "Event accepted by the platform";
                data = callReturn.message;
                break;
            case 204:
                msg += "No content";
                break;
            case 404:
            case 400:
                msg += parseErrorDescription(callReturn.message);
                break;
            case 406:
                msg += "Wrong API version";
                break;
            case 500:
                if (callReturn.message == null || callReturn.message.equals(""))
                    msg += "Internal error";
                else
                    msg += parseErrorDescription(callReturn.message);
                break;
            case 401:
                msg += "Security problem";
                break;
            // Any other code, such as 403 or 302, logs the raw body and passes it on as data.
            default:
                msg += callReturn.message;
                data = callReturn.message;
        }
        if (callReturn.exception != null) {
            SMLog.e("SM_SDK", String.format(Locale.ENGLISH,"Web service call (%s) error %d: %s", callReturn.origin, callReturn.responseCode, msg), callReturn.exception);
            if (callback != null)
                callback.onError(callReturn.responseCode, callReturn.exception);
        } else {
            SMLog.d("SM_SDK", String.format("%s: %s", callReturn.origin, msg));
            if (callback != null)
                callback.onSuccess(data);
        }
    }

    /**
     * Returns an empty string for null, empty or non-JSON input, or when there is no description
     * key.
     */
    public static String parseErrorDescription(String data) {
        String result = "";
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = new JSONObject(data);
                if (json.has("description"))
                    result = json.getString("description");
            } catch (Exception err) {
                SMLog.e("SM_SDK", "Error parsing JSON", err);
            }
        }
        return result;
    }

    /**
     * The URL is concatenated as base + url + subPath + param with no separators added, so callers
     * supply any leading slashes. The connection is returned without being connected.
     */
    public static HttpURLConnection openConnection(String url, String param, String subPath) throws IOException {
        StringBuilder requestUrl = new StringBuilder();
        requestUrl.append(SMManager.webServiceUrl);
        requestUrl.append(url);
        requestUrl.append(subPath);
        requestUrl.append(param);
        URL urll = new URL(requestUrl.toString());
        SMLog.d("SM_SDK", "Contacting: " + urll.toString());
        HttpURLConnection connection = (HttpURLConnection) urll.openConnection();
        return connection;
    }

    public static void initUserAgent(Context context) {
        // The user agent is fetched only when it is unset or empty. A failure stores an empty
        // string, so the next call tries again.
        if (SMManager.userAgent == null || SMManager.userAgent.isEmpty()) {
            new DeviceManager();
            try {
                SMManager.userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                SMLog.e("SM_SDK", "An error occurred while trying to retrieve the user agent", e);
                SMManager.userAgent = "";
            }
        }
    }
}
