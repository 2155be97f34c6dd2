/*
 * Base class for WebView screens. Subclasses supply the layout through createBinding and override
 * the on hooks they need. onCreateView configures the WebView, installs ProgressWebViewClient, a
 * WebChromeHandler and the script bridge, and keeps the references that onDestroyView releases.
 * After each page load, onLoadComplete asks the page for window.location.href and passes the
 * answer to UrlValueCallback with the chrome handler.
 */
package app.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.model.LoginEntity
import com.fennodor.app.viajeros.R

/**
 * A screen that shows a page of the app's site in a WebView. ProgressWebViewClient decides which
 * URLs stay in the WebView; the others go to onExternalUrl, which opens them in another app. The
 * site's script reaches the app through the "ViajerosApp" object: goToLogin(), logOut() and
 * login(targetUrl, erck, sfRemember, idEr).
 */
abstract class WebViewFragment : Fragment(), ProgressWebViewClient.PageListener {

    /**
     * All three are set in onCreateView and cleared in onDestroyView, so they are null whenever no
     * view exists.
     */
    private var viewBinding: ViewBinding? = null
    protected var webView: WebView? = null
    private var chromeHandler: WebChromeHandler? = null

    /** Inflates the screen's layout, which holds the views web_view and progress_bar. */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = createBinding(inflater, container)
        viewBinding = binding
        val root = binding.root
        // Both views must exist in the layout under these ids; a missing web_view makes the next
        // line throw.
        val progressBar = root.findViewById<ProgressBar>(R.id.progress_bar)
        val web = root.findViewById<WebView>(R.id.web_view)
        // Script must be enabled for the page to call the bridge at all; DOM storage lets the page
        // use its local storage.
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = ProgressWebViewClient(this, progressBar)
        val chrome = WebChromeHandler(progressBar)
        web.webChromeClient = chrome
        // Registered before any page loads, so the first page already finds the object under
        // BRIDGE_NAME.
        web.addJavascriptInterface(WebAppBridge(), BRIDGE_NAME)
        chromeHandler = chrome
        webView = web
        return root
    }

    /**
     * Opens url signed in as the stored session: the session values go to the site as its cookies
     * erck and sfRemember.
     */
    fun loadAppLink(url: String, state: LoginEntity) {
        val cookies = CookieManager.getInstance()
        // Cookies are set for url's own address before it loads, and flush writes them out so that
        // the request which follows carries them.
        cookies.setAcceptCookie(true)
        cookies.setCookie(url, "erck=${state.erck}")
        cookies.setCookie(url, "sfRemember=${state.sfRemember}")
        cookies.flush()
        webView?.loadUrl(url)
    }

    /** The site asks for the login screen. */
    open fun onGoToLogin() {}

    /** The site asks to log out. */
    open fun onLogOut() {}

    /** The site signed the user in and hands over the session. */
    open fun onLoginFromJs(targetUrl: String, erck: String, sfRemember: String, idEr: String) {}

    override fun onExternalUrl(url: String) {
        try {
            // Any link the WebView client sends out goes to whichever app handles ACTION_VIEW for
            // it.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No app on the device opens this kind of link; the page stays as it is.
        }
    }

    override fun onFirstLoad() {}

    override fun onLoadComplete() {
        // The handler is gone after onDestroyView, so a late load callback does nothing.
        val handler = chromeHandler ?: return
        @Suppress("UNCHECKED_CAST")
        webView?.evaluateJavascript("window.location.href", UrlValueCallback(handler) as ValueCallback<String>)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroyed along with the view; clearing the fields also makes onMain drop bridge calls
        // that arrive afterwards.
        webView?.destroy()
        webView = null
        chromeHandler = null
        viewBinding = null
    }

    /** Called by the page's script on the WebView's own thread; each call runs on the main thread. */
    inner class WebAppBridge {
        @JavascriptInterface
        fun goToLogin() = onMain { onGoToLogin() }

        @JavascriptInterface
        fun logOut() = onMain { onLogOut() }

        @JavascriptInterface
        fun login(targetUrl: String, erck: String, sfRemember: String, idEr: String) =
            onMain { onLoginFromJs(targetUrl, erck, sfRemember, idEr) }

        private fun onMain(action: () -> Unit) {
            // Once the view is gone, webView is null and the call is dropped silently.
            val view = webView ?: return
            // isAdded is checked when the posted action runs rather than when it was posted, so a
            // call made just before the fragment was removed is dropped.
            view.post { if (isAdded) action() }
        }
    }

    companion object {
        /** The name under which the page's script finds the app. */
        const val BRIDGE_NAME = "ViajerosApp"
    }
}
