// Stand-in for WorkManager's NetworkStateTracker (androidx.work.impl.constraints.trackers): the
// state of the active network (connected, validated, metered) as ConnectivityManager gives it,
// read again on each connectivity-change broadcast.
package trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import constraint.ConstraintState;

public class NetworkStateTracker extends ConstraintTracker<ConstraintState> {
    private final Context appContext;
    private final ConnectivityManager connectivityManager;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                setState(readInitialState());
            }
        }
    };

    public NetworkStateTracker(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public ConstraintState readInitialState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        boolean validated = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        return new ConstraintState(info != null && info.isConnected(), validated, connectivityManager.isActiveNetworkMetered());
    }

    @Override
    public void startTracking() {
        // Only the connectivity broadcast is followed here, whereas WorkManager's tracker uses a
        // default-network callback from API 24 on and keeps the broadcast for older versions.
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void stopTracking() {
        appContext.unregisterReceiver(receiver);
    }
}
