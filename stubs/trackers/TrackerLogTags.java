// Stand-in for the log tag of WorkManager's constraint trackers (ConstraintTrackerKt.TAG).
package trackers;

public final class TrackerLogTags {
    public static final String TAG = "WM-ConstraintTracker";

    private TrackerLogTags() {
    }
}
