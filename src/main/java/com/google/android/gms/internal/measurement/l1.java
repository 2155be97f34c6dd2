package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Two modes share this class, chosen by the constructor and kept in t. Mode 0 forwards
 * getMaxUserProperties, and mode 1 forwards onActivityCreated. The fields w, u and v are untyped
 * and are cast according to t.
 */
public final class l1 extends MeasurementCoreRunnable {
    public final int t;
    public final Object w;
    public final Object u;
    public final Object v;

    public l1(MeasurementLifecycleCallbacks source, Bundle data, Activity target) {
        super(source.p, true);
        this.t = 1;
        this.w = source;
        this.u = data;
        this.v = target;
    }

    public l1(AppMeasurementSdkCore source, String data, BundleReceiver target) {
        super(source, true);
        this.t = 0;
        this.w = source;
        this.u = data;
        this.v = target;
    }

    @Override
    public final void a() {
        // The casts in each branch hold only for the constructor that set t, so the modes must not
        // be mixed.
        switch (this.t) {
            case 0: {
                IAppMeasurementDynamiteService proxy = ((AppMeasurementSdkCore) this.w).h;
                Preconditions.checkNotNull(proxy);
                proxy.getMaxUserProperties(((String) this.u), ((BundleReceiver) this.v));
                return;
            }
            default: {
                // Only the screen service entry of the saved state is passed on.
                Bundle bundle = ((Bundle) this.u);
                // A null input stays null. Otherwise the result is a new bundle, which is empty
                // when the key is missing or its value is not a Bundle.
                if (bundle != null) {
                    bundle = new Bundle();
                    if (((Bundle) this.u).containsKey("com.google.app_measurement.screen_service")) {
                        Object value = ((Bundle) this.u).get("com.google.app_measurement.screen_service");
                        if ((value instanceof Bundle)) {
                            bundle.putBundle("com.google.app_measurement.screen_service", ((Bundle) value));
                        }
                    }
                } else {
                    bundle = null;
                }
                IAppMeasurementDynamiteService proxy = ((MeasurementLifecycleCallbacks) this.w).p.h;
                Preconditions.checkNotNull(proxy);
                proxy.onActivityCreated(ObjectWrapper.wrap(((Activity) this.v)), bundle, this.q);
                return;
            }
        }
    }

    @Override
    public final void b() {
        switch (this.t) {
            case 0:
                ((BundleReceiver) this.v).A(null);
                return;
            default:
                return;
        }
    }
}
