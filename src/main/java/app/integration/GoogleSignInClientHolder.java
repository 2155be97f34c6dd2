/*
 * Holds the Google sign-in client made at login in one static field, so code without the fragment
 * can reach it.
 */
package app.integration;

import android.annotation.SuppressLint;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public final class GoogleSignInClientHolder {
    /**
     * Shared process-wide static. It stays null until something assigns it.
     */
    @SuppressLint("StaticFieldLeak")
    public static GoogleSignInClient googleSignInClient;
}
