package app.login

import androidx.appcompat.app.AppCompatActivity
import com.fennodor.app.ui.modal.WebViewModalActivity

class OpenLinkHandler(private val fragment: LoginFragment) : (String) -> Unit {

    override fun invoke(originalUrl: String) {
        if (originalUrl.isNotEmpty()) {
            // Clear the token so a repeated delivery fails the isNotEmpty check and the page opens
            // once.
            if (fragment.viewModel.authToken.value != "") fragment.viewModel.authToken.value = ""
            WebViewModalActivity.open(fragment.requireActivity() as AppCompatActivity, originalUrl)
        }
    }
}
