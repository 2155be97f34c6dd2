/*
 * Rebuilds a Value from a SafeParcel-format Parcel. Ids 1 to 4 are read as the allowed flag, error
 * message, status and first-party status. Any other id is skipped. Missing fields keep false, null
 * and zero. Reading stops at the header's end offset, and ensureAtEnd checks the final position.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ValueCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String errorMessage = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean allowed = false;
        int status = 0;
        int firstPartyStatus = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char id = (char) header;
            if (id == 1) {
                allowed = SafeParcelReader.readBoolean(parcel, header);
            } else if (id == 2) {
                errorMessage = SafeParcelReader.createString(parcel, header);
            } else if (id == 3) {
                status = SafeParcelReader.readInt(parcel, header);
            } else if (id != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                firstPartyStatus = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes these in a different order from their ids: status,
        // firstPartyStatus, message, allowed.
        return new Value(status, firstPartyStatus, errorMessage, allowed);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Value[size];
    }
}
