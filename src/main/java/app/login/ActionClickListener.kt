package app.login

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import r0.p0_2
import r0.q0_2
import r0.r0_2
import r0.s0_2
import v3.AppDialog

/**
 * Routes a click by kind: 0 starts a login from LoginFragment, 1 starts the ActionFragment
 * request, and any other value cancels an AppDialog. The target must match the kind, or the cast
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
                // Exactly one branch runs, tested from the highest API level down, so each device
                // gets the newest path it supports.
                if (Build.VERSION.SDK_INT >= 30) {
                    s0_2(window).y()
                } else if (Build.VERSION.SDK_INT >= 26) {
                    r0_2(window).y()
                } else if (Build.VERSION.SDK_INT >= 23) {
                    q0_2(window).y()
                } else {
                    p0_2(window).y()
                }
                val viewModel = fragment.viewModel
                val emailValue = viewModel.email.value
                // Login starts only when both email and password are non-null. The previous
                // loginJob goes to cancelJob before it is replaced.
                if (emailValue != null) {
                    val password = viewModel.password.value
                    if (password != null) {
                        t2.JobUtils.cancelJob(viewModel.loginJob)
                        viewModel.loginJob = fa.i_2.I(m7.b_2.f(viewModel), null, LoginRequest(viewModel, emailValue, password, null), 3)
                    }
                }
            }
            1 -> {
                val fragment = target as app.start.ActionFragment
                // This throws if onClick gets a null view. The button stays disabled even when no
                // request is started.
                view!!.isEnabled = false
                val viewModel = fragment.viewModel.value as app.start.ActionViewModel
                val responseValue = viewModel.response.value
                // A request is sent only while no response has arrived.
                if (responseValue == null) {
                    t2.JobUtils.cancelJob(viewModel.requestJob)
                    viewModel.requestJob = fa.i_2.I(m7.b_2.f(viewModel), null, app.start.ActionRequest(viewModel, null), 3)
                }
            }
            else -> {
                val dialog = target as AppDialog
                dialog.cancel()
            }
        }
    }
}
