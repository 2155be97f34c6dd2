package app.login

import androidx.appcompat.app.AppCompatActivity
import app.model.LoginEntity as User
import com.fennodor.app.ui.main.MainActivity

class SocialLoginSuccessHandler(private val fragment: LoginFragment) : (User?) -> Unit {

    override fun invoke(data: User?) {
        // Null means no signed-in user, so the user stays on the login screen.
        if (data == null) {
            return
        }
        MainActivity.open(fragment.requireActivity() as AppCompatActivity)
        fragment.finishOnStop = true
    }
}
