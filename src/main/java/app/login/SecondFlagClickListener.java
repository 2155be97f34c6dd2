package app.login;

import android.view.View;

import androidx.lifecycle.f0_2;

import span.ClickableTextSpan;

public final class SecondFlagClickListener extends ClickableTextSpan {
    public final LoginFragment fragment;

    /**
     * before and count go straight to ClickableTextSpan; this span only reads the view model when
     * clicked.
     */
    public SecondFlagClickListener(int before, int count, LoginFragment fragment) {
        super(before, count);
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        fa.j_2.f(view, "widget");
        f0_2<Boolean> event = fragment.getViewModel().openPrivacyEvent;
        Object value = event.getValue();
        Boolean bool = Boolean.TRUE;
        // Only TRUE is ever written from this span, and the write depends on the event's current
        // value.
        if(!fa.j_2.a(value, bool))
            event.setValue(bool);
    }
}
