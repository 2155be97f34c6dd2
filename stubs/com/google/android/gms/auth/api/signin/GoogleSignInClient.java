// Stand-in for Google Play services' GoogleSignInClient (play-services-auth), which cannot run
// here: gives the intent that starts a Google sign-in (the sign-in screen stand-in, SignInHubActivity)
// and signs the account out again.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;

public class GoogleSignInClient {
    /** The action of the Play services sign-in screen. */
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(SIGN_IN_ACTION).setClassName(context, "com.google.android.gms.auth.api.signin.internal.SignInHubActivity");
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) scopes.add(scope.getScopeUri());
        // Play services passes the whole options, in a SignInConfiguration, rather than a scope
        // list.
        intent.putStringArrayListExtra("scopes", scopes);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.clearLastSignedInAccount();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
