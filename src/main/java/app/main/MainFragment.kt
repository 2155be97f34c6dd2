package app.main

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.viewbinding.ViewBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.start.StartDestination as StartEvent
import app.webview.WebViewFragment
import com.fennodor.app.ui.login.LoginActivity
import com.fennodor.app.viajeros.databinding.FragmentMainBinding

/**
 * Fragment that shows the main web content.
 */
class MainFragment : WebViewFragment() {

    companion object {
        const val initialIndex = 0
    }

    /**
     * Scoped to the activity, so the user state and login event outlive this fragment's view.
     */
    private val viewModel by activityViewModels<MainViewModel> {
        MainViewModelFactory(requireActivity().application)
    }

    /* Set once the login screen has been started, so this screen's activity
     * is finished when it stops.
     */
    private var loginRequested = false

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): ViewBinding =
        FragmentMainBinding.inflate(inflater, container, false)

    private fun openAppLink(url: String?) {
        // A null state means loading has not finished; distinctUntilChanged skips reloading when
        // an equal state is set again.
        viewModel.userState.distinctUntilChanged().observe(viewLifecycleOwner) { state ->
            if (state != null) {
                // if no url, we default to home url
                val loadUrl = url ?: state.homeUrl
                loadAppLink(loadUrl, state)
            }
        }
        viewModel.loginState.observe(viewLifecycleOwner) {
            // Posted by onGoToLogin and after log out completes; starting login here makes onStop
            // finish this activity.
            if (it == StartEvent.LOGIN) {
                loginRequested = true
                LoginActivity.start(requireActivity() as AppCompatActivity)
            }
        }
    }

    /**
     * Only sets LOGIN while no login event is pending, so repeated calls do not start the login
     * screen twice.
     */
    override fun onGoToLogin() {
        val loginState = viewModel.loginState
        if (loginState.value == null) {
            viewModel.goToLogin()
        }
    }

    override fun onLogOut() {
        viewModel.logOut()
    }

    override fun onResume() {
        super.onResume()
        arguments?.getString("appLinkUrl")?.let { url ->
            // open the provided url
            viewModel.userState.value?.let { state ->
                // loaded here, not through openAppLink, so observers are not added again
                loadAppLink(url, state)
                arguments?.remove("appLinkUrl")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (loginRequested) activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        openAppLink(arguments?.getString("appLinkUrl"))
        // opened by the observer above; onResume opens only links that arrive later
        arguments?.remove("appLinkUrl")
    }
}
