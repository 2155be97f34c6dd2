/*
 * One listener class serves several buttons. They are told apart by kind and by a target that is
 * cast per kind. Only kind 0 is handled, and other kinds do nothing.
 */
package app.login

import app.integration.GoogleSignInClientHolder
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * Routes a click by kind: 0 is the Google button of LoginFragment. It makes the sign-in client
 * (e-mail and basic profile), keeps it in GoogleSignInClientHolder for the later sign-out, and
 * starts the sign-in screen, whose result goes to LoginResultCallback.
 */
class LoginButtonClickListener(
    val kind: Int,
    val target: Any
) : android.view.View.OnClickListener {

    override fun onClick(view: android.view.View?) {
        when (kind) {
            0 -> {
                // For kind 0 the target must be a LoginFragment, or this cast throws.
                val fragment = target as LoginFragment
                val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build()
                val client = GoogleSignIn.getClient(fragment.requireActivity(), options)
                // Stored before launching, so the holder already has the client when the sign-in
                // result comes back.
                GoogleSignInClientHolder.googleSignInClient = client
                fragment.googleSignInLauncher.launch(client.signInIntent)
            }
        }
    }
}
