// Stand-in for Google Play services' SignInAccount (play-services-auth): what the sign-in screen
// hands back, the e-mail, the GoogleSignInAccount and the user id, as a safe parcel (field ids
// 4, 7, 8) read back by signin.SignInAccountCreator.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import signin.SignInAccountCreator;

public class SignInAccount extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInAccount> CREATOR = new SignInAccountCreator();

    private final String email;
    private final GoogleSignInAccount googleSignInAccount;
    private final String userId;

    public SignInAccount(String email, GoogleSignInAccount googleSignInAccount, String userId) {
        this.email = email;
        this.googleSignInAccount = googleSignInAccount;
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeString(dest, 4, email);
        SafeParcelWriter.writeParcelable(dest, 7, googleSignInAccount, flags);
        SafeParcelWriter.writeString(dest, 8, userId);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
