/*
 * Clickable span for the register link: a tap raises the view model's openSignupEvent flag, and
 * whatever observes that flag opens the signup page. Colours and pressed-state drawing come from
 * ClickableTextSpan.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import span.ClickableTextSpan;

public final class RegisterLinkSpan extends ClickableTextSpan {
    public final LoginFragment fragment;

    /**
     * normalColor and pressedColor go straight to ClickableTextSpan; this span only reads the view
     * model when clicked.
     */
    public RegisterLinkSpan(int normalColor, int pressedColor, LoginFragment fragment) {
        super(normalColor, pressedColor);
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        // Fails on a null view before the view model is read.
        Intrinsics.checkNotNullParameter(view, "widget");
        // The view model is looked up through the fragment at click time, not captured when the
        // span is built.
        MutableLiveData<Boolean> event = fragment.getViewModel().openSignupEvent;
        Object value = event.getValue();
        Boolean bool = Boolean.TRUE;
        // Only TRUE is ever written from this span, and the write depends on the event's current
        // value.
        if(!Intrinsics.areEqual(value, bool))
            event.setValue(bool);
    }
}
