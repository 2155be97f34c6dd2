/*
 * Activity-result callback picked by kind, with an untyped target like the click listeners. Kind 0
 * turns the Google sign-in result into a SocialLoginInfo for the view model, and other kinds are
 * ignored.
 */
package app.login

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.model.SocialLoginInfo
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException

/**
 * Routes an activity result by kind: 0 is the result of the Google sign-in started by
 * LoginButtonClickListener. The account goes to the social login with provider "google" (its id
 * is sent as sub); a failed sign-in shows its message as the login error.
 */
class LoginResultCallback(
    val kind: Int,
    val target: Any
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                val fragment = target as LoginFragment
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                try {
                    // getResult throws ApiException when the sign-in failed or was cancelled,
                    // which the catch below turns into the error message.
                    val account = task.getResult(ApiException::class.java)
                    // Missing account fields become empty strings, so the social login always gets
                    // non-null profile values.
                    fragment.viewModel.loginSocial(
                        SocialLoginInfo(
                            provider = "google",
                            id = account.id ?: "",
                            email = account.email ?: "",
                            firstName = account.givenName ?: "",
                            lastName = account.familyName ?: "",
                            name = account.displayName ?: ""
                        )
                    )
                } catch (e: ApiException) {
                    // An exception without a message sets the error text to empty.
                    fragment.viewModel.errorMessage.value = e.message ?: ""
                }
            }
        }
    }
}
