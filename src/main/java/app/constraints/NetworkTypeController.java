/*
 * Matches work specs to a constraint and judges a tracked value, both by kind, which is set from
 * the constructor argument. Kind 0 matches specs requiring charging and treats a false Boolean as
 * constrained. Any other kind matches specs whose required network type is 3, or 6 on API 30 and
 * up, and reads the value as a ConstraintState.
 */
package app.constraints;

import android.os.Build;

import constraint.ConstraintState;

import model.WorkSpec;

import kotlin.jvm.internal.Intrinsics;

import trackers.ConstraintTracker;

public final class NetworkTypeController extends ConstraintController {
    public final int kind;

    public NetworkTypeController(ConstraintTracker constraintTracker, int kind) {
        super(constraintTracker);
        this.kind = kind;
        // Both branches only check the tracker for null; kind changes nothing else here.
        switch (kind) {
            case 1:
                Intrinsics.checkNotNullParameter(constraintTracker, "tracker");
                return;
            default:
                Intrinsics.checkNotNullParameter(constraintTracker, "tracker");
                return;
        }
    }

    @Override // app.constraints.ConstraintController
    public final boolean isConstrained(Object value) {
        switch (this.kind) {
            case 0:
                return !((Boolean) value).booleanValue();
            default:
                ConstraintState constraintState = (ConstraintState) value;
                Intrinsics.checkNotNullParameter(constraintState, "value");
                // Met only when connected and not metered; for example, connected but metered
                // counts as constrained.
                return !constraintState.isConnected || constraintState.isMetered;
        }
    }

    @Override // app.constraints.ConstraintController
    public final boolean matchesWorkSpec(WorkSpec workSpec) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(workSpec, "workSpec");
                return workSpec.constraints.requiresCharging;
            default:
                Intrinsics.checkNotNullParameter(workSpec, "workSpec");
                int networkType = workSpec.constraints.requiredNetworkType;
                return networkType == 3 || (Build.VERSION.SDK_INT >= 30 && networkType == 6);
        }
    }
}
