/*
 * Click listener for the login screen's forgot-password link and Facebook button, told apart by
 * kind; all state it touches lives in the fragment and its view model.
 */
package app.login

import app.integration.FacebookLoginCallback
import signin.LoginController

/**
 * Routes a click by kind: 0 is the forgot-password link, which raises openForgotPasswordEvent (the
 * flag ForgotPasswordObserver opens the remember-password page on); any other value is the Facebook
 * button, which starts a Facebook login whose profile goes to the social login.
 */
class LoginLinkClickListener(
    val fragment: LoginFragment,
    val kind: Int
) : android.view.View.OnClickListener {

    override fun onClick(view: android.view.View?) {
        when (kind) {
            0 -> {
                val openForgotPasswordEvent = fragment.viewModel.openForgotPasswordEvent
                // Setting the flag only when it is not already true avoids notifying the observer
                // a second time if the link is tapped again before the page opens.
                if (openForgotPasswordEvent.value != true) {
                    openForgotPasswordEvent.value = true
                }
            }
            else -> {
                val loginManager = LoginController.getInstance()
                // The callback is registered on fragment.facebookCallbacks before logIn, so the
                // login result has a handler to reach.
                loginManager.registerCallback(
                    fragment.facebookCallbacks,
                    FacebookLoginCallback(ErrorMessageHandler(fragment), AccountSelectedHandler(fragment))
                )
                loginManager.logIn(fragment, fragment.facebookCallbacks, listOf("public_profile", "email"))
            }
        }
    }
}
