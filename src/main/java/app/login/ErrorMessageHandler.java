package app.login;

public final class ErrorMessageHandler extends fa.l_2 implements ea.l_2 {
    public final LoginFragment fragment;

    public ErrorMessageHandler(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    /**
     * The argument must be a String; it is passed unchanged to errorMessage.
     */
    public final Object o(Object obj) {
        String error = (String)obj;
        fa.j_2.f(error, "error");
        fragment.getViewModel().errorMessage.setValue(error);
        return t9.l_2.a;
    }
}
