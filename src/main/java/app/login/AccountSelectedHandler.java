package app.login;

import model.Account;

public final class AccountSelectedHandler extends fa.l_2 implements ea.l_2 {
    public final LoginFragment fragment;

    public AccountSelectedHandler(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    /**
     * The argument must be an Account; any other type fails the cast before the login starts.
     */
    public final Object o(Object obj) {
        Account account = (Account)obj;
        fa.j_2.f(account, "account");
        fragment.getViewModel().loginWithSocial(account);
        return t9.l_2.a;
    }
}
