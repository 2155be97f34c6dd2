/*
 * Handles the forgot-password event. A true value first sets the event back to false, so an
 * observer attached later receives false and does not reopen the page, then opens the reset page
 * in WebViewModalActivity. A null value makes the Boolean cast throw.
 */
package app.login

import androidx.appcompat.app.AppCompatActivity
import com.fennodor.app.ui.modal.WebViewModalActivity

class ForgotPasswordObserver(
    val fragment: LoginFragment
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val shouldOpen = value as Boolean
        if (shouldOpen) {
            val fragment = this.fragment
            val openForgotPasswordEvent = fragment.viewModel.openForgotPasswordEvent
            if (openForgotPasswordEvent.value != false) {
                openForgotPasswordEvent.value = false
            }
            WebViewModalActivity.start(fragment.requireActivity() as AppCompatActivity, "https://app.travelhost.example/user/traveler-remember-password")
        }
    }
}
