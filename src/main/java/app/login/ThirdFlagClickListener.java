package app.login;

import android.view.View;

import androidx.lifecycle.f0_2;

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
        fa.j_2.f(view, "widget");
        f0_2<Boolean> event = fragment.getViewModel().showPasswordReset;
        Object b = event.getValue();
        Boolean bool = Boolean.TRUE;
        // Only TRUE is ever written from this span, and the write depends on the event's current
        // value.
        if(!fa.j_2.a(b, bool))
            event.setValue(bool);
    }
}
