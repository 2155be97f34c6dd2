// Stand-in for WorkManager's StorageNotLowTracker (androidx.work.impl.constraints.trackers): the
// storage is "not low" unless the system's sticky DEVICE_STORAGE_LOW broadcast says otherwise,
// and then follows the DEVICE_STORAGE_OK / DEVICE_STORAGE_LOW broadcasts.
package trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class StorageNotLowTracker extends ConstraintTracker<Boolean> {
    private final Context appContext;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction())) {
                setState(true);
            } else if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
                setState(false);
            }
        }
    };

    public StorageNotLowTracker(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        return filter;
    }

    @Override
    public Boolean readInitialState() {
        Intent sticky = appContext.registerReceiver(null, filter());
        return sticky == null || Intent.ACTION_DEVICE_STORAGE_OK.equals(sticky.getAction());
    }

    @Override
    public void startTracking() {
        appContext.registerReceiver(receiver, filter());
    }

    @Override
    public void stopTracking() {
        appContext.unregisterReceiver(receiver);
    }
}
