/*
 * Turns a click into one of three actions chosen by the kind fixed at construction, and casts the
 * stored target to the type that action needs. Kind 0 hides the soft keyboard and launches a login
 * coroutine on the login view model. Kind 1 disables the clicked view and asks the start view
 * model for its next step. Any other kind cancels a dialog.
 */
package app.login

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import android.app.Dialog
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Routes a click by kind: 0 starts a login from LoginFragment, 1 starts the ActionFragment
 * request, and any other value cancels a Dialog. The target must match the kind, or the cast
 * throws.
 */
class ActionClickListener(
    val target: android.view.View.OnCreateContextMenuListener,
    val kind: Int
) : android.view.View.OnClickListener {

    override fun onClick(view: android.view.View?) {
        when (kind) {
            0 -> {
                val fragment = target as LoginFragment
                val fragmentActivity = fragment.requireActivity()
                val androidActivity = fragmentActivity as AppCompatActivity
                val window = androidActivity.window
                androidActivity.window.decorView
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Hides the IME through the compat insets controller, built on the activity
                    // window and its decor view, so the keyboard closes before the login starts.
                    WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.ime())
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.ime())
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.ime())
                } else {
                    WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.ime())
                }
                val viewModel = fragment.viewModel
                val emailValue = viewModel.email.value
                // Login starts only when both the email and password LiveData hold a value;
                // otherwise the click only hides the keyboard. The previous loginJob goes to
                // InputValidator.cancelJob before the new job overwrites it.
                if (emailValue != null) {
                    val password = viewModel.password.value
                    if (password != null) {
                        app.util.InputValidator.cancelJob(viewModel.loginJob)
                        viewModel.loginJob = viewModel.viewModelScope.launch { viewModel.loginClick(emailValue, password) }
                    }
                }
            }
            1 -> {
                val fragment = target as app.start.StartFragment
                // The view must be non-null or !! throws; it is disabled on every kind-1 click,
                // whether or not a request follows.
                view!!.isEnabled = false
                val viewModel = fragment.viewModel
                val responseValue = viewModel.destination.value
                // next() runs only while destination has no value, and only after nextJob has been
                // passed to InputValidator.cancelJob.
                if (responseValue == null) {
                    app.util.InputValidator.cancelJob(viewModel.nextJob)
                    viewModel.next()
                }
            }
            else -> {
                val dialog = target as Dialog
                dialog.cancel()
            }
        }
    }
}
