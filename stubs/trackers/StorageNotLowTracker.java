// Stand-in for WorkManager's StorageNotLowTracker (androidx.work.impl.constraints.trackers): the
// storage is "not low" unless the system's sticky DEVICE_STORAGE_LOW broadcast says otherwise,
// and then follows the DEVICE_STORAGE_OK / DEVICE_STORAGE_LOW broadcasts.
package trackers;

import android.content.Context;
import android.content.Intent;

public class StorageNotLowTracker extends BroadcastReceiverConstraintTracker {
    public StorageNotLowTracker(Context context) {
        super(context, Intent.ACTION_DEVICE_STORAGE_OK, Intent.ACTION_DEVICE_STORAGE_LOW);
    }

    @Override
    public Boolean readInitialState() {
        Intent sticky = appContext.registerReceiver(null, filter());
        // A sticky intent with no action or another action gives false here, whereas WorkManager's
        // tracker gives true.
        return sticky == null || Intent.ACTION_DEVICE_STORAGE_OK.equals(sticky.getAction());
    }
}
