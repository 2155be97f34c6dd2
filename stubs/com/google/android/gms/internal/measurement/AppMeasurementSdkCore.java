// Stand-in for the measurement SDK core behind AppMeasurementSdk
// (play-services-measurement-sdk-api): it holds the measurement service and runs its calls one
// after the other on its own thread.
package com.google.android.gms.internal.measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppMeasurementSdkCore {
    public final IAppMeasurementDynamiteService service;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AppMeasurementSdkCore(IAppMeasurementDynamiteService service) {
        this.service = service;
    }

    public void execute(MeasurementCoreRunnable runnable) {
        executor.execute(runnable);
    }

    void reportError(Exception exception) {
        android.util.Log.w("FA", "Error with data collection. Data lost.", exception);
    }
}
