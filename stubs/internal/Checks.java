// Stand-in for Google Play services' Preconditions (play-services-basement) under the name the
// tree's app/parcel files use; the checks are Preconditions' own.
package internal;

import com.google.android.gms.common.internal.Preconditions;

public final class Checks extends Preconditions {
    private Checks() {
    }
}
