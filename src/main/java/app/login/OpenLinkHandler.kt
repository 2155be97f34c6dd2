package app.login

import androidx.appcompat.app.AppCompatActivity
import com.fennodor.app.ui.modal.WebViewModalActivity

class OpenLinkHandler(private val fragment: LoginFragment) : (String) -> Unit {

    override fun invoke(url: String) {
        if (url.isNotEmpty()) {
            // Clear the URL so a repeated delivery fails the isNotEmpty check and the page opens
            // once.
            if (fragment.viewModel.registerUrl.value != "") fragment.viewModel.registerUrl.value = ""
            WebViewModalActivity.open(fragment.requireActivity() as AppCompatActivity, url)
        }
    }
}
