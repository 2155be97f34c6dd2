// Stand-in for Google Play services' SignInHubActivity (play-services-auth), the sign-in screen
// GoogleSignInClient's intent starts, which cannot run here. It draws nothing: the account the
// user would pick is its own setting, given by the test or the start command, and it finishes at
// once with the result the real screen gives: RESULT_OK with the account, or RESULT_CANCELED with
// the status code (12501 when the user backs out, that is when no account is set; statusCode
// when set, for example 7, a network error).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInHubActivity extends Activity {
    /** The account the user picks; null: the user backs out. */
    public static volatile GoogleSignInAccount account;
    /** When not 0, the sign-in fails with this status code. */
    public static volatile int statusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        GoogleSignInAccount picked = account;
        if (statusCode == 0 && picked != null) {
            setResult(RESULT_OK, result.putExtra("googleSignInAccount", picked));
        } else {
            setResult(RESULT_CANCELED, result.putExtra("googleSignInStatusCode", statusCode != 0 ? statusCode : 12501));
        }
        finish();
    }
}
