// Stand-in for the measurement SDK core's ActivityLifecycleCallbacks
// (play-services-measurement-sdk-api): forwards an activity's creation to the measurement service
// through the core.
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class MeasurementLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final AppMeasurementSdkCore core;

    public MeasurementLifecycleCallbacks(AppMeasurementSdkCore core) {
        this.core = core;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        core.execute(new MeasurementServiceRunnable(this, savedInstanceState, activity));
    }

    /**
     * This and the callbacks below are empty here; the real callbacks forward every lifecycle step
     * to the measurement service, not only creation.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
