/*
 * A one-argument callback that enables or disables the login button from a Boolean, reaching the
 * button through its fragment's binding.
 */
package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.fennodor.app.viajeros.databinding.FragmentLoginBinding;

public final class EnabledObserver extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final LoginFragment fragment;

    public EnabledObserver(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final Unit invoke(Boolean isEnabled) {
        FragmentLoginBinding binding = fragment.binding;
        // Throws if the fragment's binding is null, so this must run only while the binding
        // exists.
        Intrinsics.checkNotNull(binding);
        // A null Boolean fails when it is unboxed for `setEnabled`.
        binding.loginButton.setEnabled(isEnabled);
        return Unit.INSTANCE;
    }
}
