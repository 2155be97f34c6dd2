/*
 * Rebuilds a SignInAccount from a SafeParcel-format Parcel, reading field ids 4, 7 and 8 and
 * skipping any other field by its length. Missing strings stay empty rather than null, and a
 * missing nested account stays null.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountCreator implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel parcel) {
        String email = "";
        GoogleSignInAccount googleSignInAccount = null;
        String userId = "";

        int header;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while(parcel.dataPosition() < end) {
            header = parcel.readInt();
            switch ((char)header) {
                case 4:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    // The nested account is read as its own parcelable object through
                    // GoogleSignInAccount.CREATOR.
                    googleSignInAccount = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                    break;
                case 8:
                    userId = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws when the reads did not stop exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInAccount(email, googleSignInAccount, userId);
    }

    
    @Override
    public Object[] newArray(int size) {
        // Returns an array of the given length filled with nulls.
        return new SignInAccount[size];
    }
}
