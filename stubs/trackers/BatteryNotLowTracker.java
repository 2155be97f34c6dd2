// Stand-in for WorkManager's BatteryNotLowTracker (androidx.work.impl.constraints.trackers): the
// battery is "not low" while the system's sticky battery status shows more than 15 % charge (or
// an unknown status), and then follows the BATTERY_OKAY / BATTERY_LOW broadcasts.
package trackers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryNotLowTracker extends BroadcastReceiverConstraintTracker {
    public BatteryNotLowTracker(Context context) {
        super(context, Intent.ACTION_BATTERY_OKAY, Intent.ACTION_BATTERY_LOW);
    }

    @Override
    public Boolean readInitialState() {
        Intent battery = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float fraction = scale > 0 ? level / (float) scale : 0f;
        return status == BatteryManager.BATTERY_STATUS_UNKNOWN || fraction > 0.15f;
    }
}
