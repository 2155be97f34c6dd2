package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ValueCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String errorMessage = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        boolean allowed = false;
        int status = 0;
        int firstPartyStatus = 0;
        // Reads tagged fields until the end offset from the header. The char cast keeps the low 16
        // bits of the header as the field id.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char id = (char) header;
            if (id == 1) {
                allowed = ParcelReader.readBoolean(parcel, header);
            } else if (id == 2) {
                errorMessage = ParcelReader.createString(parcel, header);
            } else if (id == 3) {
                status = ParcelReader.readInt(parcel, header);
            } else if (id != 4) {
                // Unknown ids are skipped, and absent fields keep null, false or 0.
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                firstPartyStatus = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The arguments are field 3, field 4, field 2, then field 1.
        return new Value(status, firstPartyStatus, errorMessage, allowed);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Value[size];
    }
}
