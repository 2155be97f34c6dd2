/*
 * Parcelable query in SafeParcel format. writeToParcel writes the four fields under ids 1 to 4
 * inside one object header, and CREATOR reads them back. The ids are the contract with
 * BinderCreator, so renumbering one side alone breaks reading.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A certificate query: the calling package, a binder to its certificate, and the two test-key
 * switches. Written with the field ids BinderCreator reads.
 */
public final class BinderHolder extends AbstractSafeParcelable {
    /**
     * Android looks up this static field by the name CREATOR when it rebuilds the object from a
     * parcel.
     */
    public static final Parcelable.Creator<BinderHolder> CREATOR = new BinderCreator();

    public final String callingPackage;
    public final IBinder certificateBinder;
    public final boolean allowTestKeys;
    public final boolean ignoreTestKeysOverride;

    public BinderHolder(String callingPackage, IBinder certificateBinder, boolean allowTestKeys, boolean ignoreTestKeysOverride) {
        this.callingPackage = callingPackage;
        this.certificateBinder = certificateBinder;
        this.allowTestKeys = allowTestKeys;
        this.ignoreTestKeysOverride = ignoreTestKeysOverride;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves the header and returns its position, and finishObjectHeader
        // fills in the length, so every field must be written between the two.
        int header = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeString(parcel, 1, this.callingPackage);
        SafeParcelWriter.writeIBinder(parcel, 2, this.certificateBinder);
        SafeParcelWriter.writeBoolean(parcel, 3, this.allowTestKeys);
        SafeParcelWriter.writeBoolean(parcel, 4, this.ignoreTestKeysOverride);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
