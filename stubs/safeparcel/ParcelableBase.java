// Stand-in for Google Play services' AbstractSafeParcelable under the name the tree's app/parcel
// files use.
package safeparcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class ParcelableBase extends AbstractSafeParcelable {
}
