// Stand-in for the measurement SDK core's task (play-services-measurement-sdk-api): one call to
// the measurement service. It records when it was made (timestamp, in milliseconds), runs call()
// when run, and on a failure reports it (when asked to) and calls onFailure().
package com.google.android.gms.internal.measurement;

public abstract class MeasurementCoreRunnable implements Runnable {
    public final long timestamp;
    public final boolean reportErrors;
    private final AppMeasurementSdkCore core;

    protected MeasurementCoreRunnable(AppMeasurementSdkCore core, boolean reportErrors) {
        this.core = core;
        this.timestamp = System.currentTimeMillis();
        this.reportErrors = reportErrors;
    }

    public abstract void call();

    public void onFailure() {
    }

    @Override
    public final void run() {
        try {
            call();
        } catch (Exception e) {
            if (reportErrors) {
                core.reportError(e);
            }
            onFailure();
        }
    }
}
