/*
 * Orders either instrument reports or files, depending on the mode fixed at construction. Mode 0
 * delegates to InstrumentData.compareTo; every other mode compares only the leading characters of
 * file names as strings, so names sharing that prefix compare equal.
 */
package reports;

import com.facebook.internal.instrument.InstrumentData;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    /**
     * Selects the comparison; callers must pass elements of the matching type or the casts throw
     * ClassCastException.
     */
    public final int mode;

    
    @Override
    public final int compare(Object first, Object second) {
        // Mode 0 compares InstrumentData values through compareTo(). Any other mode compares files by a fixed-length
        // name prefix.
        switch (this.mode) {
            case 0: {
                InstrumentData firstReport = (InstrumentData)first;
                InstrumentData secondReport = (InstrumentData)second;
                Intrinsics.checkNotNullExpressionValue(secondReport, "o2");
                return firstReport.compareTo(secondReport);
            }
            default: {
                File firstFile = (File)first;
                File secondFile = (File)second;
                Charset charset = CrashlyticsReportPersistence.UTF_8;
                int prefixLength = CrashlyticsReportPersistence.EVENT_NAME_LENGTH;
                String firstName = firstFile.getName();
                // Both file names must be at least prefixLength characters long, or substring throws.
                firstName = firstName.substring(0, prefixLength);
                String secondName = secondFile.getName();
                secondName = secondName.substring(0, prefixLength);
                // Example: if the prefix length were 3, "abc_2" and "abc_1" would compare equal,
                // while "abd_0" sorts after both.
                return firstName.compareTo(secondName);
            }
        }
    }

    
    public SortComparator(int mode) {
        super();
        this.mode = mode;
    }
}
