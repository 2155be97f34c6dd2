// Stand-in for the Facebook SDK's GraphResponse (facebook-core): the answer to a Graph request,
// either its JSON object or an error.
package graph;

import org.json.JSONObject;

public final class GraphResponse {
    public final JSONObject jsonObject;
    /**
     * The real GraphResponse carries a FacebookRequestError here, not a FacebookException.
     */
    public final SdkException error;

    public GraphResponse(JSONObject jsonObject, SdkException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }
}
