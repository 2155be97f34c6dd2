/*
 * Reacts to the stored session on the login screen. A non-null session opens the main screen and
 * sets finishOnStop on the fragment.
 */
package app.login

import androidx.appcompat.app.AppCompatActivity
import app.model.LoginEntity
import com.fennodor.app.ui.main.MainActivity

class SessionObserver(private val fragment: LoginFragment) : (LoginEntity?) -> Unit {

    override fun invoke(session: LoginEntity?) {
        // Null means no signed-in user, so the user stays on the login screen.
        if (session == null) {
            return
        }
        MainActivity.open(fragment.requireActivity() as AppCompatActivity)
        fragment.finishOnStop = true
    }
}
