package app.login;

import databinding.LoginBinding;

public final class EnabledObserver extends fa.l_2 implements ea.l_2 {
    public final LoginFragment fragment;

    public EnabledObserver(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final Object o(Object obj) {
        LoginBinding binding = fragment.binding;
        fa.j_2.c(binding);
        // The emitted value must not be null, because unboxing a null Boolean throws
        // NullPointerException.
        boolean isOpen = (Boolean)obj;
        binding.loginButton.setEnabled(isOpen);
        return t9.l_2.a;
    }
}
