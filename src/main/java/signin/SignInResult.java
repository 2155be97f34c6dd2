/*
 * Pairs a GoogleSignInAccount with the Status of the sign-in call, exposing the status through the
 * Result interface; both fields are set once in the constructor.
 */
package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class SignInResult implements Result {
    public final GoogleSignInAccount account;
    public final Status status;

    
    @Override
    public final Status getStatus() {
        return this.status;
    }


    public SignInResult(
        GoogleSignInAccount account, 
        Status status
    ) {
        this.account = account;
        this.status = status;
    }
}
