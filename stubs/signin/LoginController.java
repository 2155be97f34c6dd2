// Stand-in for the Facebook SDK's LoginManager (facebook-login), under the name the tree uses:
// only its ResultHandler (the AndroidX activity-result delegate of a login), which hands the
// login's activity result to the callback registry.
package signin;

import sdkinternal.CallbackRegistry;

public final class LoginController {
    private LoginController() {
    }

    public static final class ResultHandler {
        public final CallbackRegistry callbackManager;

        public ResultHandler(CallbackRegistry callbackManager) {
            this.callbackManager = callbackManager;
        }
    }
}
