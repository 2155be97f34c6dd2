/*
 * Opens the privacy page in a modal web view each time the handler is invoked with true.
 */
package app.login

import androidx.appcompat.app.AppCompatActivity
import com.fennodor.app.ui.modal.WebViewModalActivity

class PrivacyClickHandler(private val fragment: LoginFragment) : (Boolean) -> Unit {

    override fun invoke(showEvent: Boolean) {
        if (showEvent) {
            // Written only when not already false, sparing observers a redundant update; a
            // redelivered event then opens nothing.
            if (fragment.viewModel.openPrivacyEvent.value != false) fragment.viewModel.openPrivacyEvent.value = false
            val baseUrl = "https://app.travel-portal.example"
            WebViewModalActivity.open(fragment.requireActivity() as AppCompatActivity, "${baseUrl}/static/pages/privacy")
        }
    }
}
