package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class BinderCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        boolean z;
        int m = ParcelReader.validateObjectHeader(parcel);
        String str = null;
        IBinder iBinder = null;
        boolean z2 = false;
        boolean z3 = false;
        while (parcel.dataPosition() < m) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            // Fields 1 and 2 are a string and a binder. Field 3 sets z2, and field 4 sets z3.
            if (c == 1) {
                str = ParcelReader.createString(parcel, readInt);
            } else if (c != 2) {
                if (c == 3) {
                    z2 = ParcelReader.readBoolean(parcel, readInt);
                    // z carries z3 through unchanged for field 3 and unknown ids, so only field 4
                    // updates it.
                    z = z3;
                } else if (c != 4) {
                    ParcelReader.skipUnknownField(parcel, readInt);
                    z = z3;
                } else {
                    z = ParcelReader.readBoolean(parcel, readInt);
                }
                z3 = z;
            } else {
                iBinder = ParcelReader.readIBinder(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, m);
        // Absent fields stay null or false.
        return new BinderHolder(str, iBinder, z2, z3);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new BinderHolder[i];
    }
}
