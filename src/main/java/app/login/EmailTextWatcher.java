/*
 * After each edit, copies the email field's text into the login view model's `email` LiveData and
 * then clears any error. The view model is fetched from the fragment on every edit.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.MutableLiveData;

public final class EmailTextWatcher implements TextWatcher {
    public final LoginFragment fragment;

    public EmailTextWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        LoginViewModel viewModel = fragment.getViewModel();
        // A null `Editable` counts as empty text.
        String value = s != null ? s.toString() : "";
        MutableLiveData<String> email = viewModel.email;
        // Setting the value only when it differs keeps `email` observers from being notified with
        // an unchanged value.
        if (!Intrinsics.areEqual(value, email.getValue())) {
            email.setValue(value);
        }
        // This runs on every edit, even when the value was unchanged.
        viewModel.clearError();
    }
}
