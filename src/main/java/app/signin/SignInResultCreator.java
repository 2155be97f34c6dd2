/*
 * Rebuilds a `SignInResult` from a SafeParcel. After validating the object header, it reads fields
 * until the parcel position reaches the end offset the header gives, dispatching on each field's
 * id. It then checks that reading stopped exactly at that end.
 */
package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int position = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        Bundle bundle = null;
        int resultCode = 0;
        // `position` is the end offset returned by `validateObjectHeader`, not a count of fields.
        while (in.dataPosition() < position) {
            int i = in.readInt();
            // The cast to `char` keeps the low 16 bits of the header word, which this switch
            // treats as the field id. The full word `i` is still passed to each reader.
            switch ((char)i) {
                case 1:
                    version = SafeParcelReader.readInt(in, i);
                    break;
                case 2:
                    resultCode = SafeParcelReader.readInt(in, i);
                    break;
                case 3:
                    bundle = SafeParcelReader.createBundle(in, i);
                    break;
                default:
                    // Ids other than 1 to 3 are skipped instead of filling one of the fields. Any
                    // absent field keeps 0, 0 or null.
                    SafeParcelReader.skipUnknownField(in, i);
            }

        }

        // Throws if the loop ended anywhere other than the end offset, for example when a field
        // ran past it.
        SafeParcelReader.ensureAtEnd(in, position);
        return new SignInResult(version, resultCode, bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        // Used when Android needs an array of this type. The elements start as null.
        return new SignInResult[size];
    }
}
