/*
 * Parcelable answer in SafeParcel format. writeToParcel puts allowed, errorMessage, status and
 * firstPartyStatus under ids 1 to 4, in that order, inside one object header, and CREATOR reverses
 * this. Changing an id here without changing ValueCreator makes the reader skip or misread that
 * field.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The answer to a certificate query: allowed or not, an error message, and two status codes.
 * The constructor takes fields 3, 4, 2 and 1, as ValueCreator calls it.
 */
public final class Value extends AbstractSafeParcelable {
    /**
     * Android finds the reader through this static field named CREATOR.
     */
    public static final Parcelable.Creator<Value> CREATOR = new ValueCreator();

    public final boolean allowed;
    public final String errorMessage;
    public final int status;
    public final int firstPartyStatus;

    public Value(int status, int firstPartyStatus, String errorMessage, boolean allowed) {
        this.status = status;
        this.firstPartyStatus = firstPartyStatus;
        this.errorMessage = errorMessage;
        this.allowed = allowed;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields must be written between beginObjectHeader and finishObjectHeader, which records
        // the total length that the reader uses as its end.
        int header = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeBoolean(parcel, 1, this.allowed);
        SafeParcelWriter.writeString(parcel, 2, this.errorMessage);
        SafeParcelWriter.writeInt(parcel, 3, this.status);
        SafeParcelWriter.writeInt(parcel, 4, this.firstPartyStatus);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
