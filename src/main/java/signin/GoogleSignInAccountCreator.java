package signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel parcel) {
        Parcel parcel2 = parcel;

        int header;
        int
            end = SafeParcelReader.validateObjectHeader(parcel2);
        String string = null;
        String string2 = null;
        String string3 = null;
        String string4 = null;
        Uri uri = null;
        String string5 = null;
        String string6 = null;
        ArrayList arrayList = null;
        String string7 = null;
        String string8 = null;
        long j = 0L;
        // Fields absent from the parcel stay null, or 0 for the int and long.
        int i = 0;

        while(parcel.dataPosition() < end) {
            header = parcel2.readInt();
            // The low 16 bits of each header give the field id. Ids 1 to 12 fill the constructor
            // arguments in order.
            switch ((char)header) {
                case 1:
                    i = (int)SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    string = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    string2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    string3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    string4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    uri = (Uri)SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    string5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    j = SafeParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    string6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    arrayList = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    string7 = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    string8 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so parcels with extra fields still read.
                    SafeParcelReader.skipUnknownField(parcel2, header);
            }
        }

        // Throws if reading stopped anywhere other than the recorded end.
        SafeParcelReader.ensureAtEnd(parcel2, end);
        return new GoogleSignInAccount(i, string, string2, string3, string4, uri, string5, j, string6, arrayList, string7, string8);
    }

    
    @Override
    public Object[] newArray(int size) {
        GoogleSignInAccount[] res = new GoogleSignInAccount[size];
        return res;
    }
}
