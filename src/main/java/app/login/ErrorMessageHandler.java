/*
 * Writes a received error string into the view model's `errorMessage` LiveData, so any observer of
 * that LiveData sees it.
 */
package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ErrorMessageHandler extends Lambda<Unit> implements Function1<String, Unit> {
    public final LoginFragment fragment;

    public ErrorMessageHandler(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final Unit invoke(String error) {
        // A null error throws here, so this path can never clear the message.
        Intrinsics.checkNotNullParameter(error, "error");
        fragment.getViewModel().errorMessage.setValue(error);
        return Unit.INSTANCE;
    }
}
