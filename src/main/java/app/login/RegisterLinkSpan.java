package app.login;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import span.ClickableTextSpan;

public final class ThirdFlagClickListener extends ClickableTextSpan {
    public final LoginFragment fragment;

    /**
     * rightMargin and alpha go straight to ClickableTextSpan; this span only reads the view model
     * when clicked.
     */
    public ThirdFlagClickListener(int rightMargin, int alpha, LoginFragment fragment) {
        super(rightMargin, alpha);
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "widget");
        MutableLiveData<Boolean> event = fragment.getViewModel().showPasswordReset;
        Object b = event.getValue();
        Boolean bool = Boolean.TRUE;
        // Only TRUE is ever written from this span, and the write depends on the event's current
        // value.
        if(!Intrinsics.areEqual(b, bool))
            event.setValue(bool);
    }
}
