// Stand-in for WorkManager's BatteryNotLowTracker (androidx.work.impl.constraints.trackers): the
// battery is "not low" while the system's sticky battery status shows more than 15 % charge (or
// an unknown status), and then follows the BATTERY_OKAY / BATTERY_LOW broadcasts.
package trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryNotLowTracker extends ConstraintTracker<Boolean> {
    private final Context appContext;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
                setState(true);
            } else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
                setState(false);
            }
        }
    };

    public BatteryNotLowTracker(Context context) {
        Context app = context.getApplicationContext();
        this.appContext = app != null ? app : context;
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

    @Override
    public void startTracking() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        appContext.registerReceiver(receiver, filter);
    }

    @Override
    public void stopTracking() {
        appContext.unregisterReceiver(receiver);
    }
}
