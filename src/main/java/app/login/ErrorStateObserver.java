/*
 * Switches the login form between its normal look and its error look, driven by one error string.
 * A null string restores the normal text colour and background of the email and password inputs,
 * hides the error indicator and both icons, and empties and hides the error text. A non-null
 * string makes both inputs red with the error background, shows the indicator and icons, and shows
 * the text unless it is empty. The binding is read from the fragment again before each view
 * update, and each read throws if it is null, so the fragment's view must exist whenever this
 * runs.
 */
package app.login;

import androidx.core.content.ContextCompat;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fennodor.app.viajeros.R;

import com.fennodor.app.viajeros.databinding.FragmentLoginBinding;

public final class ErrorStateObserver extends Lambda<Unit> implements Function1<String, Unit> {
    public final LoginFragment fragment;

    public ErrorStateObserver(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final Unit invoke(String error) {
        // Only the null branch reads this default to hide the error text. The other branch
        // reassigns it from the length of the error.
        int errorViewVisibility = View.GONE;
        // Null, not an empty string, means no error. An empty string still turns the inputs red
        // and shows the icons.
        if (error == null) {
            // Restore normal text colour
            FragmentLoginBinding binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            // `requireContext` throws if the fragment is not attached. The normal colour comes
            // back as a `ColorStateList`, so any state-dependent colours return, which replaces
            // the flat red set in the other branch.
            ColorStateList colorStateList = ContextCompat.getColorStateList(this.fragment.requireContext(), R.color.text_edittext);
            binding.emailInput.setTextColor(colorStateList);

            // Restore normal background
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            Drawable background = ContextCompat.getDrawable(this.fragment.requireContext(), R.drawable.background_edittext);
            binding.emailInput.setBackground(background);

            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            colorStateList = ContextCompat.getColorStateList(this.fragment.requireContext(), R.color.text_edittext);
            binding.passwordInput.setTextColor(colorStateList);

            // Restore normal background
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            background = ContextCompat.getDrawable(this.fragment.requireContext(), R.drawable.background_edittext);
            binding.passwordInput.setBackground(background);

            // Hide error views
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            binding.errorIndicator.setVisibility(View.GONE);
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            binding.emailErrorIcon.setVisibility(View.GONE);
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            binding.passwordErrorIcon.setVisibility(View.GONE);
            // Clear error text
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            // The text is emptied as well as hidden, so the old message does not remain in the
            // view.
            binding.errorText.setText("");
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            binding.errorText.setVisibility(errorViewVisibility);
        } else {
            FragmentLoginBinding binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            // `getColor` resolves to one int, so the input keeps this red in every state until a
            // null error restores the colour list.
            int errorColor = ContextCompat.getColor(this.fragment.requireContext(), R.color.red_900);
            binding.emailInput.setTextColor(errorColor);

            // Set error background
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            Drawable background = ContextCompat.getDrawable(this.fragment.requireContext(), R.drawable.background_edittext_error);
            binding.emailInput.setBackground(background);

            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            errorColor = ContextCompat.getColor(this.fragment.requireContext(), R.color.red_900);
            binding.passwordInput.setTextColor(errorColor);

            // Set error background
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            background = ContextCompat.getDrawable(this.fragment.requireContext(), R.drawable.background_edittext_error);
            binding.passwordInput.setBackground(background);

            // Show error views
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            // The indicator and both icons show for any non-null error, an empty one included.
            binding.errorIndicator.setVisibility(View.VISIBLE);
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            binding.emailErrorIcon.setVisibility(View.VISIBLE);
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            binding.passwordErrorIcon.setVisibility(View.VISIBLE);
            // Set error text

            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            binding.errorText.setText(error);
            binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            // For example, an error of "" leaves the text view GONE while the inputs stay red, and
            // "Wrong password" makes it VISIBLE.
            errorViewVisibility = error.length() == 0 ? View.GONE : View.VISIBLE;
            binding.errorText.setVisibility(errorViewVisibility);
        }
        return Unit.INSTANCE;
    }
}
