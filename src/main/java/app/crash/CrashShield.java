package app.crash;

import fa.i_2;
import fa.j_2;

import g3.o0_2;
import g3.u_2;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CrashShield {
    /**
     * Weak keys drop a target once nothing else holds it. Membership follows the target's equals
     * and hashCode.
     */
    public static final Set<Object> shielded = Collections.newSetFromMap(
            new WeakHashMap());

    public CrashShield() {
    }

    public static final void shieldCrash(Object target, Throwable throwable) {
        j_2.f(target, "o");
        // While enabled is false, which is its default, nothing is marked or reported.
        if(enabled) {
            CrashShield.shielded.add(target);
            u_2 instance = u_2.a_4;
            if (o0_2.b()) {
                i_2.u(throwable);
                x3.a.a_2 reason = x3.a.a_2.CrashShield;
                new x3.a(throwable, reason).c();
            }
        }
    }

    public final static boolean isShielded(Object target) {
        j_2.f(target,"o");
        return CrashShield.shielded.contains(target);
    }
    public static boolean enabled = false;
}
