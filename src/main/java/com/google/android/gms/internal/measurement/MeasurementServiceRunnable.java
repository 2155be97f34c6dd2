/*
 * Carries one deferred call to the measurement service. Mode 0 asks for the maximum number of user
 * properties for the String in data, with the answer going to a BundleReceiver. Mode 1 reports
 * that an activity was created. call() reads the service from the core, requires it to be non-null
 * and forwards the stored arguments. onFailure answers only mode 0's receiver.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Two modes share this class, chosen by the constructor and kept in kind. Mode 0 forwards
 * getMaxUserProperties, and mode 1 forwards onActivityCreated. The fields source, data and target
 * are untyped and are cast according to kind.
 */
public final class MeasurementServiceRunnable extends MeasurementCoreRunnable {
    public final int kind;
    public final Object source;
    public final Object data;
    public final Object target;

    /**
     * In mode 1 the superclass gets the core owned by the lifecycle callbacks, while source keeps
     * the callbacks themselves. call() therefore reaches the service through source.core.
     */
    public MeasurementServiceRunnable(MeasurementLifecycleCallbacks source, Bundle data, Activity target) {
        super(source.core, true);
        this.kind = 1;
        this.source = source;
        this.data = data;
        this.target = target;
    }

    /**
     * In mode 0 the core itself is both the superclass's core and source.
     */
    public MeasurementServiceRunnable(AppMeasurementSdkCore source, String data, BundleReceiver target) {
        super(source, true);
        this.kind = 0;
        this.source = source;
        this.data = data;
        this.target = target;
    }

    @Override
    public final void call() {
        // The casts in each branch hold only for the constructor that set kind, so the modes must
        // not be mixed.
        switch (this.kind) {
            case 0: {
                IAppMeasurementDynamiteService proxy = ((AppMeasurementSdkCore) this.source).service;
                // checkNotNull throws NullPointerException when the core holds no service, instead
                // of making a call on null.
                Preconditions.checkNotNull(proxy);
                proxy.getMaxUserProperties(((String) this.data), ((BundleReceiver) this.target));
                return;
            }
            default: {
                // Only the screen service entry of the saved state is passed on.
                Bundle bundle = ((Bundle) this.data);
                // A null input stays null. Otherwise the result is a new bundle, which is empty
                // when the key is missing or its value is not a Bundle.
                if (bundle != null) {
                    // For example, data holding a key "a" and a screen_service Bundle gives a new
                    // bundle with only screen_service. If screen_service holds a String instead,
                    // the new bundle stays empty.
                    bundle = new Bundle();
                    if (((Bundle) this.data).containsKey("com.google.app_measurement.screen_service")) {
                        Object value = ((Bundle) this.data).get("com.google.app_measurement.screen_service");
                        if ((value instanceof Bundle)) {
                            bundle.putBundle("com.google.app_measurement.screen_service", ((Bundle) value));
                        }
                    }
                } else {
                    bundle = null;
                }
                IAppMeasurementDynamiteService proxy = ((MeasurementLifecycleCallbacks) this.source).core.service;
                Preconditions.checkNotNull(proxy);
                // The activity is wrapped with ObjectWrapper before it is passed to the service.
                // The timestamp is the field inherited from MeasurementCoreRunnable.
                proxy.onActivityCreated(ObjectWrapper.wrap(((Activity) this.target)), bundle, this.timestamp);
                return;
            }
        }
    }

    @Override
    public final void onFailure() {
        switch (this.kind) {
            case 0:
                ((BundleReceiver) this.target).receive(null);
                return;
            default:
                return;
        }
    }
}
