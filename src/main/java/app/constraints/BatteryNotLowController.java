/*
 * Tells the constraint machinery which work specs need a battery-not-low or a storage-not-low
 * condition, and whether a tracked Boolean blocks them. The constructor used sets kind, and kind
 * picks which work-spec flag is read; both kinds treat a false value as constrained.
 */
package app.constraints;

import model.WorkSpec;

import kotlin.jvm.internal.Intrinsics;

import trackers.BatteryNotLowTracker;
import trackers.ConstraintTracker;

public final class BatteryNotLowController extends ConstraintController {
    /**
     * Set to 0 by the BatteryNotLowTracker constructor and to 1 by the general ConstraintTracker
     * one; 0 reads requiresBatteryNotLow and any other value reads requiresStorageNotLow.
     */
    public final int kind;

    public BatteryNotLowController(BatteryNotLowTracker batteryNotLowTracker) {
        super(batteryNotLowTracker);
        this.kind = 0;
        Intrinsics.checkNotNullParameter(batteryNotLowTracker, "tracker");
    }

    @Override // app.constraints.ConstraintController
    public final boolean isConstrained(Object value) {
        switch (this.kind) {
            case 0:
                return !((Boolean) value).booleanValue();
            default:
                return !((Boolean) value).booleanValue();
        }
    }

    @Override // app.constraints.ConstraintController
    public final boolean matchesWorkSpec(WorkSpec workSpec) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(workSpec, "workSpec");
                return workSpec.constraints.requiresBatteryNotLow;
            default:
                Intrinsics.checkNotNullParameter(workSpec, "workSpec");
                return workSpec.constraints.requiresStorageNotLow;
        }
    }

    public BatteryNotLowController(ConstraintTracker constraintTracker) {
        super(constraintTracker);
        this.kind = 1;
        Intrinsics.checkNotNullParameter(constraintTracker, "tracker");
    }
}
