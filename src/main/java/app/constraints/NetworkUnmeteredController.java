/*
 * Matches work specs whose required network type is 2 and reports them constrained until the
 * tracked ConstraintState is connected; from API 26 the network must also be validated.
 */
package app.constraints;

import android.os.Build;

import constraint.ConstraintState;

import model.WorkSpec;

import kotlin.jvm.internal.Intrinsics;

import trackers.ConstraintTracker;

public final class NetworkUnmeteredController extends ConstraintController {
    public NetworkUnmeteredController(ConstraintTracker constraintTracker) {
        super(constraintTracker);
        Intrinsics.checkNotNullParameter(constraintTracker, "tracker");
    }

    @Override // app.constraints.ConstraintController
    public final boolean isConstrained(Object value) {
        ConstraintState constraintState = (ConstraintState) value;
        Intrinsics.checkNotNullParameter(constraintState, "value");
        // XOR with true negates the met condition; for example, on API 26 a connected but
        // unvalidated network is constrained.
        return (Build.VERSION.SDK_INT >= 26 ? constraintState.isConnected && constraintState.isValidated : constraintState.isConnected) ^ true;
    }

    @Override // app.constraints.ConstraintController
    public final boolean matchesWorkSpec(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.requiredNetworkType == 2;
    }
}
