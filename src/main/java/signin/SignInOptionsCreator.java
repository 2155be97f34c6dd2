/*
 * Rebuilds GoogleSignInOptions from a SafeParcel-format Parcel. Field ids 1 to 10 each fill one
 * local value, and unknown ids are skipped by their length. Missing fields default to null, false
 * or 0. After the loop the end position is checked, and the parcelled result list is turned into
 * extensions before the options object is built.
 */
package signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class SignInOptionsCreator implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel parcel) {
        int header = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList scopeList = null;
        ArrayList resultList = null;
        Account account = null;
        String serverClientId = null;
        String hostedDomain = null;
        String logSessionId = null;
        int version = 0;
        boolean forceCode = false;
        boolean includeEmail = false;
        boolean forceTokenId = false;

        while(parcel.dataPosition() < end) {
            header = parcel.readInt();
            // The low 16 bits of the header choose the field; the reader calls get the whole
            // header.
            switch ((char)header) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    scopeList = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 3:
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case 4:
                    // Boolean ids 4, 5 and 6 land in includeEmail, forceTokenId and forceCode,
                    // which the constructor takes in that order.
                    includeEmail = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    forceTokenId = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    forceCode = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    serverClientId = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    hostedDomain = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    // Entries are parsed with app.signin.SignInResult.CREATOR, not the
                    // signin.SignInResult class in this package.
                    resultList = SafeParcelReader.createTypedList(parcel, header, app.signin.SignInResult.CREATOR);
                    break;
                case 10:
                    logSessionId = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws when the reads did not stop exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // resultList goes through GoogleSignInOptions.extensionsByType before construction. The other values pass
        // as read.
        return new GoogleSignInOptions(version, scopeList, account, includeEmail, forceTokenId, forceCode, serverClientId, hostedDomain, GoogleSignInOptions.extensionsByType(resultList), logSessionId);
    }

    
    @Override
    public Object[] newArray(int size) {
        // Returns an array of the given length filled with nulls.
        return new GoogleSignInOptions[size];
    }
}
