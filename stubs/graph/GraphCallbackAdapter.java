// Stand-in for the Facebook SDK's callback lambda of GraphRequest.newMeRequest (facebook-core):
// kind 0 hands the response of the request on to the wrapped callback.
package graph;

public final class GraphCallbackAdapter implements GraphCall.Callback {
    public final int kind;
    public final GraphCall.Callback callback;

    public GraphCallbackAdapter(int kind, GraphCall.Callback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        if (kind == 0 && callback != null) {
            callback.onCompleted(response);
        }
    }
}
