// Stand-in for the measurement SDK core's task (play-services-measurement-sdk-api): one call to
// the measurement service. It records when it was made (q, in milliseconds), runs a() when run,
// and on a failure reports it (when asked to) and calls b(). The member names are the tree's.
package com.google.android.gms.internal.measurement;

public abstract class MeasurementCoreRunnable implements Runnable {
    public final long q;
    public final boolean reportErrors;
    private final AppMeasurementSdkCore core;

    protected MeasurementCoreRunnable(AppMeasurementSdkCore core, boolean reportErrors) {
        this.core = core;
        this.q = System.currentTimeMillis();
        this.reportErrors = reportErrors;
    }

    public abstract void a();

    public void b() {
    }

    @Override
    public final void run() {
        try {
            a();
        } catch (Exception e) {
            if (reportErrors) {
                core.reportError(e);
            }
            b();
        }
    }
}
