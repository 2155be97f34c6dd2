/*
 * A parcelable holding a version, a result code and an extras Bundle. `writeToParcel` writes them
 * as SafeParcel fields 1 to 3 inside an object header, and the static `CREATOR`, a
 * `SignInResultCreator`, reads that layout back into a new instance.
 */
package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResult extends AbstractSafeParcelable {
    /**
     * Set in the static block. Android looks up a `Parcelable` class's `CREATOR` field by name
     * when rebuilding the object from a parcel.
     */
    public static final Parcelable.Creator<SignInResult> CREATOR;
    public final int version;
    public final int resultCode;
    public final Bundle extras;

    @Override()
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids 1 to 3 must match the cases in SignInResultCreator. The header from
        // beginObjectHeader is passed to finishObjectHeader after the last field.
        int header = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        // Fields are written in the order 1, 2, 3, but the reader matches each field by its id, so
        // the ids, not the order, must agree on both sides.
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        SafeParcelWriter.writeInt(parcel, 2, this.resultCode);
        SafeParcelWriter.writeBundle(parcel, 3, this.extras);
        SafeParcelWriter.finishObjectHeader(parcel, header);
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
