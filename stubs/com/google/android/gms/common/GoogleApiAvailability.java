// Stand-in for Google Play services' GoogleApiAvailability (play-services-base), which cannot run
// here. The status of Play services on this device is a setting (0 = available, as
// ConnectionResult.SUCCESS; 1 missing, 2 update required, 3 disabled, 9 invalid). Making them
// available succeeds when they are, and fails with the status otherwise (there is no user here to
// resolve the problem).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleApiAvailability {
    /** The Play services status of this device; this host has none (1, SERVICE_MISSING) */
    public static volatile int status = 1;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored and the static status is returned; the real method checks the Play
     * services package installed on the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        int current = status;
        if (current == 0) {
            source.setResult(null);
        } else {
            source.setException(new IllegalStateException("Google Play services not available (status " + current + ")"));
        }
        return source.getTask();
    }
}
