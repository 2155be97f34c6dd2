package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.model.SocialLoginInfo;

public final class AccountSelectedHandler extends Lambda<Unit> implements Function1<SocialLoginInfo, Unit> {
    public final LoginFragment fragment;

    public AccountSelectedHandler(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    /**
     * The argument must be a SocialLoginInfo; any other type fails the cast before the login starts.
     */
    public final Unit invoke(SocialLoginInfo account) {
        Intrinsics.checkNotNullParameter(account, "account");
        fragment.getViewModel().loginSocial(account);
        return Unit.INSTANCE;
    }
}
