// Stand-in for WorkManager's Constraints (androidx.work.Constraints) as a WorkSpec holds them. The
// network type is an int as the tree encodes it, the NetworkType ordinal + 1: 1 not required,
// 2 connected, 3 unmetered, 4 not roaming, 5 metered, 6 temporarily unmetered.
package model;

public final class Constraints {
    public final int requiredNetworkType;
    public final boolean requiresCharging;
    public final boolean requiresBatteryNotLow;
    public final boolean requiresStorageNotLow;

    public Constraints(int requiredNetworkType, boolean requiresCharging, boolean requiresBatteryNotLow, boolean requiresStorageNotLow) {
        this.requiredNetworkType = requiredNetworkType;
        this.requiresCharging = requiresCharging;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresStorageNotLow = requiresStorageNotLow;
    }
}
