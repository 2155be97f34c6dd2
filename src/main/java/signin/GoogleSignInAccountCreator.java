/*
 * Rebuilds a GoogleSignInAccount from a Parcel in the SafeParcel layout. validateObjectHeader
 * gives the position where the object ends; the loop then reads one field header at a time, picks
 * the field by its id, reads the value with the matching SafeParcelReader call and skips ids it
 * does not know. Fields absent from the parcel keep their defaults: null for objects, 0 for the
 * version and expiry time.
 */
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

        int header;
        // Absolute parcel position where this object's fields stop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        String obfuscatedIdentifier = null;
        ArrayList grantedScopes = null;
        String givenName = null;
        String familyName = null;
        long expirationTimeSecs = 0L;
        int versionCode = 0;

        while(parcel.dataPosition() < end) {
            header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header, the field id; the reader calls
            // still get the whole header.
            switch ((char)header) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    id = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    idToken = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    photoUrl = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    serverAuthCode = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    expirationTimeSecs = SafeParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    grantedScopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    givenName = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    familyName = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Skipping by the length in the header keeps the position aligned, so unknown
                    // ids do not stop the loop.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws when the reads did not stop exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow the constructor's order, not field id order: the id 8 expiry time comes
        // before the id 9 string.
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    
    @Override
    public Object[] newArray(int size) {
        // Returns an array of the given length filled with nulls.
        return new GoogleSignInAccount[size];
    }
}
