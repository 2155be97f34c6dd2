package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountCreator implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel parcel) {
        Parcel parcel2 = parcel;
        // Absent string fields stay "" rather than null, while an absent account stays null.
        String str = "";
        GoogleSignInAccount googleSignInAccount = null;
        String str2 = "";

        int header;
        int
            end = SafeParcelReader.validateObjectHeader(parcel2);
        while(parcel.dataPosition() < end) {
            header = parcel2.readInt();
            // Only field ids 4, 7 and 8 are read. The low 16 bits of the header give the id, and
            // other ids are skipped.
            switch ((char)header) {
                case 4:
                    str = SafeParcelReader.createString(parcel2, header);
                    break;
                case 7:
                    googleSignInAccount = (GoogleSignInAccount)SafeParcelReader.createParcelable(parcel2, header, GoogleSignInAccount.CREATOR);
                    break;
                case 8:
                    str2 = SafeParcelReader.createString(parcel2, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel2, header);
            }
        }

        // Throws unless the position ends exactly at the payload end.
        SafeParcelReader.ensureAtEnd(parcel2, end);
        return new SignInAccount(str, googleSignInAccount, str2);
    }

    
    @Override
    public Object[] newArray(int size) {
        SignInAccount[] res = new SignInAccount[size];
        return res;
    }
}
