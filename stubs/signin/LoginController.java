// Stand-in for the Facebook SDK's LoginManager (facebook-login), under the name the tree uses; the
// real SDK cannot run here. logIn starts the login screen (com.facebook.FacebookActivity) for a result through the fragment's
// activity-result registry; the result goes to the CallbackRegistry, which hands it to the
// callback registered here: RESULT_OK with an "access_token" extra is a success (the token becomes
// the current one), RESULT_CANCELED a cancel, anything else an error (the "error" extra).
package signin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.facebook.AccessTokenManager;
import com.facebook.FacebookSdk;
import sdkinternal.CallbackRegistry;

import graph.AccessCredential;
import graph.SdkCallback;
import graph.SdkException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public final class LoginController {
    private static volatile LoginController instance;

    public final SharedPreferences sharedPreferences;

    private LoginController(Context context) {
        sharedPreferences = context.getSharedPreferences("com.facebook.loginManager", Context.MODE_PRIVATE);
    }

    public static LoginController getInstance() {
        if (instance == null) {
            synchronized (LoginController.class) {
                if (instance == null) instance = new LoginController(FacebookSdk.getApplicationContext());
            }
        }
        return instance;
    }

    public void registerCallback(CallbackRegistry callbackManager, SdkCallback<LoginOutcome> callback) {
        callbackManager.registerCallback(CallbackRegistry.RequestOffset.Login.toRequestCode(), (resultCode, data) -> {
            // Reads plain extras from the result, whereas the real LoginManager reads a
            // LoginClient.Result parcel from the intent.
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
                AccessCredential token = new AccessCredential(data.getStringExtra("access_token"), data.getStringExtra("user_id"));
                AccessTokenManager.getInstance().setCurrentAccessToken(token);
                sharedPreferences.edit().putBoolean("express_login_allowed", true).apply();
                ArrayList<String> granted = data.getStringArrayListExtra("permissions");
                // Takes the granted set straight from the extra. The real LoginResult also reports
                // the denied permissions and an authentication token.
                callback.onSuccess(new LoginOutcome(token, granted != null ? new HashSet<>(granted) : new HashSet<>()));
            } else {
                String message = data != null ? data.getStringExtra("error") : null;
                callback.onError(new SdkException(message != null ? message : "Facebook login failed"));
            }
            return true;
        });
    }

    public void logIn(Fragment fragment, CallbackRegistry callbackManager, Collection<String> permissions) {
        Intent intent = new Intent().setClassName(fragment.requireContext(), "com.facebook.FacebookActivity");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        ActivityResultRegistry registry = fragment.requireActivity().getActivityResultRegistry();
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> login = registry.register("facebook-login", new ActivityResultContracts.StartActivityForResult(), result -> {
            launcher[0].unregister();
            callbackManager.onActivityResult(CallbackRegistry.RequestOffset.Login.toRequestCode(), result.getResultCode(), result.getData());
        });
        launcher[0] = login;
        try {
            login.launch(intent);
        } catch (ActivityNotFoundException e) {
            login.unregister();
            Intent error = new Intent().putExtra("error", "Facebook login is not available");
            callbackManager.onActivityResult(CallbackRegistry.RequestOffset.Login.toRequestCode(), Activity.RESULT_FIRST_USER, error);
        }
    }

    /** The AndroidX activity-result delegate of a login, which hands the result to the callback registry. */
    public static final class ResultHandler {
        public final CallbackRegistry callbackManager;

        public ResultHandler(CallbackRegistry callbackManager) {
            this.callbackManager = callbackManager;
        }
    }
}
