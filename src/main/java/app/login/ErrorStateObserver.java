package app.login;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fennodor.app.viajeros.R;

import databinding.LoginBinding;

public final class ErrorStateObserver extends fa.l_2 implements ea.l_2 {
    public final LoginFragment fragment;

    public ErrorStateObserver(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    /**
     * null means no error and restores the normal colours, backgrounds and hidden error views. Any
     * non-null string, even an empty one, puts both inputs in the error style. Both branches set
     * the same nine view properties, so a view added to one branch also needs handling in the
     * other.
     */
    public final Object o(Object obj) {
        String error = (String)obj;
        // Only the error branch changes this, so the reset branch always hides errorText.
        int errorViewVisibility = View.GONE;
        if (error == null) {
            // Restore normal text colour
            LoginBinding binding = this.fragment.binding;
            fa.j_2.c(binding);
            ColorStateList colorStateList = g0.a.c(this.fragment.requireContext(), R.color.text_edittext);
            binding.emailInput.setTextColor(colorStateList);

            // Restore normal background
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            Drawable background = g0.a.c_2.b(this.fragment.requireContext(), R.drawable.background_edittext);
            binding.emailInput.setBackground(background);

            binding = this.fragment.binding;
            fa.j_2.c(binding);
            colorStateList = g0.a.c(this.fragment.requireContext(), R.color.text_edittext);
            binding.passwordInput.setTextColor(colorStateList);

            // Restore normal background
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            background = g0.a.c_2.b(this.fragment.requireContext(), R.drawable.background_edittext);
            binding.passwordInput.setBackground(background);

            // Hide error views
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            binding.errorIndicator.setVisibility(View.GONE);
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            binding.emailErrorIcon.setVisibility(View.GONE);
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            binding.passwordErrorIcon.setVisibility(View.GONE);
            // Clear error text
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            // The text is cleared as well as hidden, so an old message cannot come back if only
            // the visibility is switched on later.
            binding.errorText.setText("");
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            binding.errorText.setVisibility(errorViewVisibility);
        } else {
            LoginBinding binding = this.fragment.binding;
            fa.j_2.c(binding);
            // This branch passes a plain colour int to setTextColor, while the reset branch passes
            // a ColorStateList.
            int colorStateList = g0.a.b(this.fragment.requireContext(), R.color.red_900);
            binding.emailInput.setTextColor(colorStateList);

            // Set error background
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            Drawable background = g0.a.c_2.b(this.fragment.requireContext(), R.drawable.background_edittext_error);
            binding.emailInput.setBackground(background);

            binding = this.fragment.binding;
            fa.j_2.c(binding);
            colorStateList = g0.a.b(this.fragment.requireContext(), R.color.red_900);
            binding.passwordInput.setTextColor(colorStateList);

            // Set error background
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            background = g0.a.c_2.b(this.fragment.requireContext(), R.drawable.background_edittext_error);
            binding.passwordInput.setBackground(background);

            // Show error views
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            binding.errorIndicator.setVisibility(View.VISIBLE);
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            binding.emailErrorIcon.setVisibility(View.VISIBLE);
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            binding.passwordErrorIcon.setVisibility(View.VISIBLE);
            // Set error text

            binding = this.fragment.binding;
            fa.j_2.c(binding);
            binding.errorText.setText(error);
            binding = this.fragment.binding;
            fa.j_2.c(binding);
            // An empty error keeps the red inputs, indicator and icons but hides errorText. For
            // example, "" gives GONE and "Wrong password" gives VISIBLE.
            errorViewVisibility = error.length() == 0 ? View.GONE : View.VISIBLE;
            binding.errorText.setVisibility(errorViewVisibility);
        }
        return t9.l_2.a;
    }
}
