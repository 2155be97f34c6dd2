/*
 * Rebuilds a BinderHolder from a SafeParcel-format Parcel. After the object header is validated,
 * it reads tagged fields until the end offset. If an id repeats, the last value wins, and unknown
 * ids are skipped, so extra fields do not break reading. Fields never seen keep their defaults:
 * null string and binder, and false for both flags. ensureAtEnd then checks that reading stopped
 * at the object's end.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BinderCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        boolean nextValue;
        // Offset where this object's data ends; the loop below reads only up to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String callingPackage = null;
        IBinder certificateBinder = null;
        boolean allowTestKeys = false;
        boolean ignoreTestKeysOverride = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id, while the reader
            // calls take the whole header.
            char id = (char) header;
            // Fields 1 and 2 are a string and a binder. Field 3 sets allowTestKeys, and field 4 sets
            // ignoreTestKeysOverride.
            if (id == 1) {
                callingPackage = SafeParcelReader.createString(parcel, header);
            } else if (id != 2) {
                if (id == 3) {
                    allowTestKeys = SafeParcelReader.readBoolean(parcel, header);
                    // nextValue carries ignoreTestKeysOverride through unchanged for field 3 and
                    // unknown ids, so only field 4 updates it.
                    nextValue = ignoreTestKeysOverride;
                } else if (id != 4) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    nextValue = ignoreTestKeysOverride;
                } else {
                    nextValue = SafeParcelReader.readBoolean(parcel, header);
                }
                ignoreTestKeysOverride = nextValue;
            } else {
                certificateBinder = SafeParcelReader.readIBinder(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BinderHolder(callingPackage, certificateBinder, allowTestKeys, ignoreTestKeysOverride);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Typed array for Parcelable array support; every entry starts as null.
        return new BinderHolder[size];
    }
}
