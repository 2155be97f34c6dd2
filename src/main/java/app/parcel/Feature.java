/*
 * Describes a named feature and its version as a SafeParcelable value. The version comes from
 * versionNumber, or from the deprecated legacyVersion when versionNumber is -1. equals, hashCode
 * and toString all use that effective version, so features stored differently still compare equal
 * when name and effective version match. writeToParcel writes name, legacyVersion and effective
 * version as fields 1 to 3.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import internal.ObjectsHelper;

import java.util.Arrays;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class Feature extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();

    @Deprecated
    public final int legacyVersion;
    public final String name;
    public final long versionNumber;

    /**
     * Fixed name CLIENT_TELEMETRY at version 1; the legacyVersion of -1 is never used, because
     * versionNumber is not -1.
     */
    public Feature() {
        this.name = "CLIENT_TELEMETRY";
        this.versionNumber = 1L;
        this.legacyVersion = -1;
    }

    public Feature(int legacyVersion, long versionNumber, String name) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.versionNumber = versionNumber;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof Feature) {
            Feature feature = (Feature) obj;
            String str = this.name;
            // A null name equals only another null name. Example: name a with versionNumber -1 and
            // legacyVersion 5 equals name a with versionNumber 5.
            if (((str != null && str.equals(feature.name)) || (str == null && feature.name == null)) && getVersion() == feature.getVersion()) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, Long.valueOf(getVersion())});
    }

    public final String toString() {
        ObjectsHelper.ToStringHelper helper = new ObjectsHelper.ToStringHelper(this);
        helper.add(this.name, "name");
        helper.add(Long.valueOf(getVersion()), "version");
        return helper.toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeString(parcel, 1, this.name);
        SafeParcelWriter.writeInt(parcel, 2, this.legacyVersion);
        // Field 3 holds the effective version, so a versionNumber of -1 is written as the legacy
        // value.
        SafeParcelWriter.writeLong(parcel, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public final long getVersion() {
        long version = this.versionNumber;
        // Example: versionNumber 7 gives 7, while versionNumber -1 with legacyVersion 3 gives 3,
        // widened to long.
        return version == -1 ? this.legacyVersion : version;
    }
}
