// Stand-in for Google Play services' SafeParcelWriter under the name the tree's app/parcel files
// use; the writing is SafeParcelWriter's own.
package serialization;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class Serializer extends SafeParcelWriter {
    private Serializer() {
    }
}
