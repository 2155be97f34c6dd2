/*
 * Builds the login screen: it resolves every view by ID into a binding, turns phrases inside the
 * register and legal texts into bold link spans, and wires buttons, text watchers and view-model
 * observers. Clicks and typing reach LoginViewModel through listener classes, and the view model's
 * LiveData is observed through handler classes, including ones that open the sign-up and
 * forgot-password pages. The binding exists only between onCreateView and onDestroyView, and the
 * observers are tied to the view lifecycle to match. A Google sign-in launcher is registered when
 * the fragment is constructed, and a flag lets onStop finish the host activity.
 */
package app.login

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.fennodor.app.viajeros.databinding.FragmentLoginBinding as LoginBinding
import com.fennodor.app.viajeros.R

class LoginFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! access outside that
     * window throws.
     */
    @JvmField var binding: LoginBinding? = null
    /**
     * Created lazily on first access and scoped to this fragment; the factory gets the activity's
     * Application, so the first access must come after the fragment is attached or requireActivity
     * throws.
     */
    val viewModel: LoginViewModel by viewModels { LoginViewModelFactory(requireActivity().application) }
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created; results go to LoginResultCallback with kind 0 and this fragment.
     */
    val googleSignInLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), LoginResultCallback(0, this))
    val facebookCallbacks = sdkinternal.CallbackRegistry()
    /**
     * Read only in onStop, where true finishes the host activity.
     */
    var finishOnStop = false

    companion object {
        const val RESULT_NONE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        val root = inflater.inflate(R.layout.fragment_login, container, false)
        // Each lookup searches root by ID and falls back to missingView, which throws with the
        // resource name. So every ID below must exist in fragment_login with the cast type,
        // including views that are not handed to the binding.
        val btnLogin = ViewBindings.findChildViewById<View>(root, R.id.btn_login) as MaterialButton?
            ?: missingView(root, R.id.btn_login)
        val btnFacebook = ViewBindings.findChildViewById<View>(root, R.id.btn_login_facebook) as MaterialButton?
            ?: missingView(root, R.id.btn_login_facebook)
        val btnGoogle = ViewBindings.findChildViewById<View>(root, R.id.btn_login_google) as MaterialButton?
            ?: missingView(root, R.id.btn_login_google)
        val clError = ViewBindings.findChildViewById<View>(root, R.id.cl_error) as ConstraintLayout?
            ?: missingView(root, R.id.cl_error)
        val clContent = ViewBindings.findChildViewById<View>(root, R.id.cl_scroll_content) as ConstraintLayout?
            ?: missingView(root, R.id.cl_scroll_content)
        val etEmail = ViewBindings.findChildViewById<View>(root, R.id.et_login) as EditText?
            ?: missingView(root, R.id.et_login)
        val etPassword = ViewBindings.findChildViewById<View>(root, R.id.et_pwd) as EditText?
            ?: missingView(root, R.id.et_pwd)
        val frProgress = ViewBindings.findChildViewById<View>(root, R.id.fr_progress) as FrameLayout?
            ?: missingView(root, R.id.fr_progress)
        val indicator = ViewBindings.findChildViewById<View>(root, R.id.indicator) as CircularProgressIndicator?
            ?: missingView(root, R.id.indicator)
        val ivErrorEmail = ViewBindings.findChildViewById<View>(root, R.id.iv_error_email) as ImageView?
            ?: missingView(root, R.id.iv_error_email)
        val ivErrorIcon = ViewBindings.findChildViewById<View>(root, R.id.iv_error_icon) as ImageView?
            ?: missingView(root, R.id.iv_error_icon)
        val ivErrorPwd = ViewBindings.findChildViewById<View>(root, R.id.iv_error_pwd) as ImageView?
            ?: missingView(root, R.id.iv_error_pwd)
        // The inflated root itself must be a ConstraintLayout, or this cast throws
        // ClassCastException.
        val rootConstraint = root as ConstraintLayout
        val scrollView = ViewBindings.findChildViewById<View>(root, R.id.scroll_view) as NestedScrollView?
            ?: missingView(root, R.id.scroll_view)
        val space = ViewBindings.findChildViewById<View>(root, R.id.space) as Space?
            ?: missingView(root, R.id.space)
        val tvErrorText = ViewBindings.findChildViewById<View>(root, R.id.tv_error_text) as TextView?
            ?: missingView(root, R.id.tv_error_text)
        val tvErrorTitle = ViewBindings.findChildViewById<View>(root, R.id.tv_error_title) as TextView?
            ?: missingView(root, R.id.tv_error_title)
        val tvForgot = ViewBindings.findChildViewById<View>(root, R.id.tv_forgot) as TextView?
            ?: missingView(root, R.id.tv_forgot)
        val tvLegal = ViewBindings.findChildViewById<View>(root, R.id.tv_legal) as TextView?
            ?: missingView(root, R.id.tv_legal)
        val tvRegister = ViewBindings.findChildViewById<View>(root, R.id.tv_register) as TextView?
            ?: missingView(root, R.id.tv_register)
        val tvContinue = ViewBindings.findChildViewById<View>(root, R.id.tv_text_1) as TextView?
            ?: missingView(root, R.id.tv_text_1)
        val tvContinueAlt = ViewBindings.findChildViewById<View>(root, R.id.tv_text_2) as TextView?
            ?: missingView(root, R.id.tv_text_2)
        // Arguments are positional and must follow the binding constructor's parameter order;
        // swapping two views of the same type would still compile but bind the wrong views.
        binding = LoginBinding(
            rootConstraint,
            btnLogin,
            btnFacebook,
            btnGoogle,
            clError,
            etEmail,
            etPassword,
            frProgress,
            ivErrorEmail,
            ivErrorPwd,
            tvErrorText,
            tvForgot,
            tvLegal,
            tvRegister
        )
        // Only the first occurrence of the register phrase in the layout text gets spans, because
        // indexOf stops at the first match.
        val registerText = tvRegister.text.toString()
        val registerHighlight = getString(R.string.login_link_register)
        // The length check matters because indexOf of an empty string returns 0, which would place
        // a zero-length span at the start.
        if (registerHighlight.length > 0) {
            val start = registerText.indexOf(registerHighlight)
            if (start > -1) {
                // The state list must exist or !! throws. The enabled color and the
                // enabled-plus-pressed color are read from it, each falling back to gray_900 when
                // no state matches, and both are passed to the link span.
                val colorState: ColorStateList = ContextCompat.getColorStateList(requireContext(), R.color.text_clickable_textview)!!
                val enabledColor = colorState.getColorForState(
                    intArrayOf(android.R.attr.state_enabled),
                    ContextCompat.getColor(requireContext(), R.color.gray_900)
                )
                val pressedColor = colorState.getColorForState(
                    intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                    ContextCompat.getColor(requireContext(), R.color.gray_900)
                )
                val spannable = SpannableString(registerText)
                // For example, with text "Not registered? Sign up" and highlight "Sign up", the span
                // covers 16 to 23.
                spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + registerHighlight.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(
                    RegisterLinkSpan(enabledColor, pressedColor, this),
                    start,
                    start + registerHighlight.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // A transparent highlight stops the TextView from painting a selection background
                // over a tapped span. The movement method is set so that touches on the text are
                // routed to its spans, and the spannable is assigned last.
                val transparent = ContextCompat.getColor(requireContext(), android.R.color.transparent)
                binding!!.tvRegister.setHighlightColor(transparent)
                binding!!.tvRegister.setMovementMethod(span.ClickableMovementMethod.instance.value)
                binding!!.tvRegister.setText(spannable)
            }
        }
        val legalText = binding!!.tvLegal.text.toString()
        val legalHighlight1 = getString(R.string.login_link_legal1)
        val legalHighlight2 = getString(R.string.login_link_legal2)
        // This block runs only when the first legal phrase is non-empty, and it proceeds if either
        // phrase occurs in the text.
        if (legalHighlight1.length > 0) {
            val index1 = legalText.indexOf(legalHighlight1)
            val index2 = legalText.indexOf(legalHighlight2)
            // For example, with text "By continuing you accept the Terms and the Privacy Policy"
            // and phrases "Terms" and "Privacy Policy", index1 is 29 and its spans cover 29 to 34,
            // while index2 is 43 and its spans cover 43 to 57.
            if (index1 > -1 || index2 > -1) {
                val colorState: ColorStateList = ContextCompat.getColorStateList(requireContext(), R.color.text_clickable_textview)!!
                val enabledColor = colorState.getColorForState(
                    intArrayOf(android.R.attr.state_enabled),
                    ContextCompat.getColor(requireContext(), R.color.gray_900)
                )
                val pressedColor = colorState.getColorForState(
                    intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                    ContextCompat.getColor(requireContext(), R.color.gray_900)
                )
                val spannable = SpannableString(legalText)
                // The terms and privacy spans are set independently, so if one phrase is missing
                // from the text the other still gets its bold and link span.
                if (index1 > -1) {
                    spannable.setSpan(StyleSpan(Typeface.BOLD), index1, index1 + legalHighlight1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(
                        TermsLinkSpan(enabledColor, pressedColor, this),
                        index1,
                        index1 + legalHighlight1.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                if (index2 > -1) {
                    spannable.setSpan(StyleSpan(Typeface.BOLD), index2, index2 + legalHighlight2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(
                        PrivacyLinkSpan(enabledColor, pressedColor, this),
                        index2,
                        index2 + legalHighlight2.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                val transparent = ContextCompat.getColor(requireContext(), android.R.color.transparent)
                binding!!.tvLegal.setHighlightColor(transparent)
                binding!!.tvLegal.setMovementMethod(span.ClickableMovementMethod.instance.value)
                binding!!.tvLegal.setText(spannable)
            }
        }
        return binding!!.root
    }

    /**
     * Declared as Nothing so it can end an elvis chain; it looks up the ID's resource name for the
     * message and always throws NullPointerException.
     */
    private fun missingView(root: View, id: Int): Nothing {
        val resourceName = root.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Listeners are attached here, after onCreateView has set the binding. The forgot-password
     * text and the Facebook button share LoginLinkClickListener, told apart by 0 and 1, and the
     * Google button uses LoginButtonClickListener with 0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.tvForgot.setOnClickListener(LoginLinkClickListener(this, 0))
        binding!!.btnLogin.setOnClickListener(ActionClickListener(this, 0))
        binding!!.etLogin.addTextChangedListener(EmailTextWatcher(this))
        binding!!.etPwd.addTextChangedListener(PasswordTextWatcher(this))
        binding!!.btnLoginGoogle.setOnClickListener(LoginButtonClickListener(0, this))
        binding!!.btnLoginFacebook.setOnClickListener(LoginLinkClickListener(this, 1))
        // Every observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed and a recreated view does not add a second set of observers to the same view
        // model.
        val lifecycleOwner = viewLifecycleOwner
        viewModel.isLoading.observe(lifecycleOwner, Observer(VisibilityObserver(this)))
        viewModel.isLoginEnabled.observe(
            lifecycleOwner,
            Observer(EnabledObserver(this))
        )
        viewModel.errorMessage.observe(lifecycleOwner, Observer(ErrorStateObserver(this)))
        // ForgotPasswordObserver and SignupObserver are (Any?) -> Unit functions wrapped in
        // Observer; each casts the value to Boolean and resets its own event before opening a
        // page.
        viewModel.openForgotPasswordEvent.observe(lifecycleOwner, Observer(ForgotPasswordObserver(this)))
        viewModel.openSignupEvent.observe(lifecycleOwner, Observer(SignupObserver(this)))
        viewModel.openTermsEvent.observe(
            lifecycleOwner,
            Observer(TermsClickHandler(this))
        )
        viewModel.openPrivacyEvent.observe(
            lifecycleOwner,
            Observer(PrivacyClickHandler(this))
        )
        viewModel.sessionState.observe(
            lifecycleOwner,
            Observer(SessionObserver(this))
        )
        viewModel.registerUrl.observe(
            lifecycleOwner,
            Observer(OpenLinkHandler(this))
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment instance can outlive its view, so dropping the binding releases the
        // destroyed views.
        binding = null
    }

    override fun onStop() {
        super.onStop()
        // Finishing happens in onStop, once the fragment is no longer visible, and only if
        // finishOnStop is true at that moment.
        if (finishOnStop) {
            requireActivity().finish()
        }
    }
}
