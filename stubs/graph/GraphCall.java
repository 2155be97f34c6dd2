// Stand-in for the Facebook SDK's GraphRequest (facebook-core), which cannot run here: a GET of a
// Graph node with the access token, run on a background thread, its answer handed to the callback
// on the main thread. The Graph address comes from the system property "facebook.graph.url", so
// tests and the start command can point it at a local stand-in.
package graph;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphCall {
    public static final String TAG = "GraphRequest";

    public final AccessCredential accessToken;
    public final String graphPath;
    public Bundle parameters;
    public final String httpMethod;
    public final Callback callback;

    /** {@code defaults} is the mask of the arguments left at their default (the version). */
    public GraphCall(AccessCredential accessToken, String graphPath, Bundle parameters, String httpMethod, Callback callback, int defaults) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : "GET";
        this.callback = callback;
    }

    public void executeAsync() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                main.post(() -> callback.onCompleted(response));
            }
        }, TAG).start();
    }

    GraphResponse execute() {
        try {
            String base = System.getProperty("facebook.graph.url", "https://graph.facebook.com");
            Uri.Builder uri = Uri.parse(base).buildUpon().appendEncodedPath(graphPath);
            for (String key : parameters.keySet()) {
                uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
            }
            if (accessToken != null) {
                uri.appendQueryParameter("access_token", accessToken.token);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setRequestMethod(httpMethod);
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                in.close();
            }
            JSONObject json = new JSONObject(body.size() > 0 ? body.toString("UTF-8") : "{}");
            if (code >= 400 || json.has("error")) {
                JSONObject error = json.optJSONObject("error");
                String message = error != null ? error.optString("message", "Graph error " + code) : "Graph error " + code;
                return new GraphResponse(null, new SdkException(message));
            }
            return new GraphResponse(json, null);
        } catch (Exception e) {
            return new GraphResponse(null, new SdkException(String.valueOf(e.getMessage())));
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
