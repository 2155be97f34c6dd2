package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ValueCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        int m = ParcelReader.validateObjectHeader(parcel);
        boolean z = false;
        int i = 0;
        int i2 = 0;
        // Reads tagged fields until the end offset from the header. The char cast keeps the low 16
        // bits of the header as the field id.
        while (parcel.dataPosition() < m) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 1) {
                z = ParcelReader.readBoolean(parcel, readInt);
            } else if (c == 2) {
                str = ParcelReader.createString(parcel, readInt);
            } else if (c == 3) {
                i = ParcelReader.readInt(parcel, readInt);
            } else if (c != 4) {
                // Unknown ids are skipped, and absent fields keep null, false or 0.
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                i2 = ParcelReader.readInt(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, m);
        // The arguments are field 3, field 4, field 2, then field 1.
        return new Value(i, i2, str, z);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new Value[i];
    }
}
