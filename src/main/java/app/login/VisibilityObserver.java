package app.login;

import android.view.View;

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

    public final Unit invoke(Boolean isLoading) {
        FragmentLoginBinding binding = fragment.binding;
        Intrinsics.checkNotNull(binding);
        // A null Boolean throws NullPointerException when it is unboxed here. A hidden progress
        // view takes no layout space.
        binding.progressView.setVisibility((isLoading ? View.VISIBLE : View.GONE));
        return Unit.INSTANCE;
    }
}
