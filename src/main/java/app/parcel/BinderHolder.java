package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelableBase;

import serialization.Serializer;

/**
 * A certificate query: the calling package, a binder to its certificate, and the two test-key
 * switches. Written with the field ids BinderCreator reads.
 */
public final class BinderHolder extends ParcelableBase {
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
        int header = Serializer.beginObjectHeader(parcel, 20293);
        Serializer.writeString(parcel, 1, this.callingPackage);
        Serializer.writeIBinder(parcel, 2, this.certificateBinder);
        Serializer.writeBoolean(parcel, 3, this.allowTestKeys);
        Serializer.writeBoolean(parcel, 4, this.ignoreTestKeysOverride);
        Serializer.finishObjectHeader(parcel, header);
    }
}
