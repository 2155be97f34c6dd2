/*
 * Reads a Feature from a SafeParcel. The header gives the end position, and fields are then read
 * by id, in any order, until that position is reached. newArray only allocates the array that
 * Parcelable requires.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator implements Parcelable.Creator<Feature> {
    @Override // android.os.Parcelable.Creator
    public final Feature createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int legacyVersion = 0;
        long version = -1L;
        // Field 1 is the name, 2 the legacy version, 3 the version. Unknown ids are skipped, and
        // absent fields keep null, 0 and -1.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast keeps the header's low 16 bits, which are compared with the field ids
            // below.
            char id = (char) header;
            if (id == 1) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (id == 2) {
                legacyVersion = SafeParcelReader.readInt(parcel, header);
            } else if (id == 3) {
                version = SafeParcelReader.readLong(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws unless the reads stopped exactly at end, so a malformed parcel fails here instead
        // of yielding a partial Feature.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the legacy version, the version, then the name.
        return new Feature(legacyVersion, version, name);
    }

    @Override // android.os.Parcelable.Creator
    public final Feature[] newArray(int size) {
        return new Feature[size];
    }
}
