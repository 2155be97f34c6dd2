/*
 * Records objects that failed, and reports each failure when `enabled` is true. `shieldCrash` adds
 * the object to a static weak set and, if automatic app-event logging is on, passes the throwable
 * to `ExceptionAnalyzer` and saves it as CrashShield instrument data. `isShielded` checks
 * membership in that set.
 */
package app.crash;

import com.facebook.FacebookSdk;
import com.facebook.UserSettingsManager;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.InstrumentData;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CrashShield {
    /**
     * A `WeakHashMap` backs this set, so an entry goes once nothing else references the object.
     * Membership uses `equals`, not identity.
     */
    public static final Set<Object> shielded = Collections.newSetFromMap(
            new WeakHashMap());

    public CrashShield() {
    }

    public static final void shieldCrash(Object target, Throwable throwable) {
        Intrinsics.checkNotNullParameter(target, "o");
        // `enabled` starts false, and while it is false nothing is recorded or reported, so
        // `isShielded` stays false for the target.
        if(enabled) {
            CrashShield.shielded.add(target);
            FacebookSdk instance = FacebookSdk.INSTANCE;
            if (UserSettingsManager.getAutoLogAppEventsEnabled()) {
                ExceptionAnalyzer.execute(throwable);
                InstrumentData.Type reason = InstrumentData.Type.CrashShield;
                new InstrumentData(throwable, reason).save();
            }
        }
    }

    public final static boolean isShielded(Object target) {
        Intrinsics.checkNotNullParameter(target,"o");
        return CrashShield.shielded.contains(target);
    }
    public static boolean enabled = false;
}
