// Stand-in for WorkManager's BatteryChargingTracker (androidx.work.impl.constraints.trackers): the
// device is charging while the sticky battery status says charging or full, and then follows the
// BatteryManager CHARGING / DISCHARGING broadcasts.
package trackers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryChargingTracker extends BroadcastReceiverConstraintTracker {
    public BatteryChargingTracker(Context context) {
        // Always listens for CHARGING/DISCHARGING. The real tracker uses
        // POWER_CONNECTED/DISCONNECTED below API 23.
        super(context, BatteryManager.ACTION_CHARGING, BatteryManager.ACTION_DISCHARGING);
    }

    @Override
    public Boolean readInitialState() {
        Intent battery = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
