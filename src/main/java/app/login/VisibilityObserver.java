package app.login;

import databinding.LoginBinding;

public final class VisibilityObserver extends fa.l_2 implements ea.l_2 {
    public final LoginFragment fragment;

    public VisibilityObserver(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final Object o(Object obj) {
        Boolean open = (Boolean)obj;
        LoginBinding binding = fragment.binding;
        fa.j_2.c(binding);
        // A null Boolean throws NullPointerException when it is unboxed here.
        boolean isOpen = open;
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden progress view takes no layout space.
        binding.progressView.setVisibility((isOpen ? 0 : 8));
        return t9.l_2.a;
    }
}
