package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.fennodor.app.viajeros.databinding.FragmentLoginBinding;

public final class VisibilityObserver extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final LoginFragment fragment;

    public VisibilityObserver(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final Unit invoke(Boolean obj) {
        Boolean open = (Boolean)obj;
        FragmentLoginBinding binding = fragment.binding;
        Intrinsics.checkNotNull(binding);
        // A null Boolean throws NullPointerException when it is unboxed here.
        boolean isOpen = open;
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden progress view takes no layout space.
        binding.progressView.setVisibility((isOpen ? 0 : 8));
        return Unit.INSTANCE;
    }
}
