// Stand-in for the Facebook SDK's FacebookException (facebook-core): an error reported by a
// Facebook operation.
package graph;

public class SdkException extends RuntimeException {
    public SdkException(String message) {
        super(message);
    }
}
