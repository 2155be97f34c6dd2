// Stand-in for WorkManager's BroadcastReceiverConstraintTracker (androidx.work.impl.constraints.trackers):
// a Boolean state that one broadcast turns on and another turns off while the tracker is started.
package trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class BroadcastReceiverConstraintTracker extends ConstraintTracker<Boolean> {
    protected final Context appContext;
    private final String onAction;
    private final String offAction;

    /**
     * WorkManager leaves intent handling to each subclass's onBroadcastReceive; this stub
     * hard-wires it: the on action sets true, the off action false, others nothing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (onAction.equals(intent.getAction())) {
                setState(true);
            } else if (offAction.equals(intent.getAction())) {
                setState(false);
            }
        }
    };

    protected BroadcastReceiverConstraintTracker(Context context, String onAction, String offAction) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.onAction = onAction;
        this.offAction = offAction;
    }

    protected final IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(onAction);
        filter.addAction(offAction);
        return filter;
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
