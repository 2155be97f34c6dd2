// Stand-in for Google Play services' SafeParcelReader under the name the tree's app/parcel files
// use; the reading is SafeParcelReader's own.
package safeparcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelReader extends SafeParcelReader {
    private ParcelReader() {
    }
}
