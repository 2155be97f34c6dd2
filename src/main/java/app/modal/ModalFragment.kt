/*
 * WebViewFragment subclass for the modal screen. onViewCreated connects ModalViewModel's closing
 * flag to ModalCloseHandler and loads the ARG_URL page. When the page's script calls login,
 * onLoginFromJs cancels any earlier job, stores the session through the repository and then sets
 * closing.
 */
package app.modal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.util.InputValidator
import app.webview.WebViewFragment
import com.fennodor.app.viajeros.databinding.FragmentMainBinding
import kotlinx.coroutines.launch

/**
 * The modal web page (the login page's links, registration). When the page's script signs the
 * user in, the session is stored through the repository and the modal closes.
 */
class ModalFragment : WebViewFragment() {

    /**
     * Scoped to this fragment's own store, and built by ModalViewModelFactory on the first read of
     * value.
     */
    @JvmField
    val viewModel: Lazy<ModalViewModel> = createViewModelLazy(
        ModalViewModel::class,
        { viewModelStore },
        { ModalViewModelFactory(requireActivity().application) }
    )

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentMainBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeHandler = ModalCloseHandler(this)
        viewModel.value.closing.observe(viewLifecycleOwner) { close -> closeHandler.invoke(close) }
        // Without an ARG_URL argument, the WebView stays empty.
        arguments?.getString(ARG_URL)?.let { url -> webView?.loadUrl(url) }
    }

    override fun onLoginFromJs(targetUrl: String, erck: String, sfRemember: String, idEr: String) {
        val model = viewModel.value
        // Cancelling first keeps a repeated login call from running two saves at once, so only the
        // latest job can set closing.
        InputValidator.cancelJob(model.job)
        model.job = model.viewModelScope.launch {
            model.repository.loginFromJs(targetUrl, erck, sfRemember, idEr)
            // Set only after loginFromJs returns, so the modal closes once the session is stored;
            // if that call throws, closing is not set.
            model.closing.value = true
        }
    }

    companion object {
        const val TAG = "ModalFragment"

        /** The argument holding the page to show. */
        const val ARG_URL = "url"
    }
}
