// Stand-in for a callback type of the Facebook SDK (facebook-core; not identified), under the name
// the tree uses. The tree calls nothing on it.
package sdkinternal;

public final class SdkHelper {
    private SdkHelper() {
    }

    public interface ResultCallback {
    }
}
