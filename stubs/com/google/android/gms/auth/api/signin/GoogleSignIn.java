// Stand-in for Google Play services' GoogleSignIn (play-services-auth), which cannot run here:
// makes the sign-in client and reads the account out of the sign-in result intent (extra
// "googleSignInAccount"; without it, the status code of extra "googleSignInStatusCode", by default
// 12501, sign-in cancelled).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    private static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (data == null) {
            source.setException(new ApiException(8, "Internal error"));
            return source.getTask();
        }
        GoogleSignInAccount account = data.getParcelableExtra("googleSignInAccount");
        if (account != null) {
            lastSignedInAccount = account;
            source.setResult(account);
        } else {
            int statusCode = data.getIntExtra("googleSignInStatusCode", 12501);
            source.setException(new ApiException(statusCode, data.getStringExtra("googleSignInStatusMessage")));
        }
        return source.getTask();
    }

    /** The account of the last sign-in, null once signed out. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Memory only, and the context is ignored; Play services keeps the account in the app's
        // storage, so it outlives a process restart.
        return lastSignedInAccount;
    }

    static void clearLastSignedInAccount() {
        lastSignedInAccount = null;
    }
}
