// Stand-in for the Facebook SDK's GraphRequest (facebook-core), which cannot run here: a read of a
// Graph node with the access token, run on a background thread, its answer handed to the callback
// on the main thread. The Graph is the stand-in's own: the node "me" of each access token that the
// login stand-in (com.facebook.FacebookActivity) handed out.
package graph;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GraphCall {
    public static final String TAG = "GraphRequest";

    public final AccessCredential accessToken;
    public final String graphPath;
    public Bundle parameters;
    public final String httpMethod;
    public final Callback callback;

    private static final Map<String, JSONObject> ME = new ConcurrentHashMap<>();

    /** {@code defaults} is the mask of the arguments left at their default (the version). */
    public GraphCall(AccessCredential accessToken, String graphPath, Bundle parameters, String httpMethod, Callback callback, int defaults) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : "GET";
        this.callback = callback;
    }

    /**
     * Returns nothing. The real executeAsync returns the GraphRequestAsyncTask that runs the
     * request.
     */
    public void executeAsync() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                main.post(() -> callback.onCompleted(response));
            }
        }, TAG).start();
    }

    /** Sets what the node "me" holds for an access token (the Facebook login stand-in does, at login). */
    public static void putMe(String accessToken, JSONObject profile) {
        ME.put(accessToken, profile);
    }

    /** The node for the token, with only the fields asked for; an error for another node or an unknown token. */
    GraphResponse execute() {
        JSONObject node = accessToken != null && graphPath.equals("me") ? ME.get(accessToken.token) : null;
        if (node == null) {
            return new GraphResponse(null, new SdkException("Invalid OAuth access token."));
        }
        try {
            JSONObject answer = new JSONObject();
            String fields = parameters.getString("fields", "id,name");
            for (String field : fields.split(",")) {
                if (node.has(field.trim())) answer.put(field.trim(), node.get(field.trim()));
            }
            return new GraphResponse(answer, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new SdkException(String.valueOf(e.getMessage())));
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
