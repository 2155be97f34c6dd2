// Stand-in for the Facebook SDK's CallbackManagerImpl (facebook-core), under the name the tree
// uses: routes an activity result to the callback registered for its request code. RequestOffset
// gives the request codes: Login is the SDK's default offset 0xface.
package sdkinternal;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackRegistry {
    public enum RequestOffset {
        Login(0);

        private static final int BASE = 0xface;
        private final int offset;

        RequestOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            // Uses a fixed base. The real SDK adds the offset set through FacebookSdk, which is
            // 0xface by default.
            return BASE + offset;
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public void unregisterCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        // An unregistered code gives false here. The real CallbackManagerImpl then tries the
        // static callbacks.
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }
}
