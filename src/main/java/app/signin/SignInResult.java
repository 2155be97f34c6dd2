package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResult extends g5.a {
    public static final Parcelable.Creator<SignInResult> CREATOR;
    public final int version;
    public final int resultCode;
    public final Bundle extras;

    @Override()
    public final void writeToParcel(Parcel parcel, int it) {
        // Field ids 1 to 3 must match the cases in SignInResultCreator. The value from x is passed
        // to D after the last field.
        int x = m7.b_2.x(parcel, 20293);
        m7.b_2.r(parcel, 1, this.version);
        m7.b_2.r(parcel, 2, this.resultCode);
        m7.b_2.p(parcel, 3, this.extras);
        m7.b_2.D(parcel, x);
    }

    public SignInResult(int version, int resultCode, Bundle extras) {
        super();
        this.version = version;
        this.resultCode = resultCode;
        this.extras = extras;
    }

    static {
        CREATOR=new SignInResultCreator();
    }
}
