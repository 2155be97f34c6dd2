package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.Bundle;

/**
 * Two modes share this class, chosen by the constructor and kept in t. Mode 0 forwards
 * getMaxUserProperties, and mode 1 forwards onActivityCreated. The fields w, u and v are untyped
 * and are cast according to t.
 */
public final class l1 extends o1_2 {
    public final int t;
    public final Object w;
    public final Object u;
    public final Object v;

    public l1(u1_2 source, Bundle data, Activity target) {
        super(source.p, true);
        this.t = 1;
        this.w = source;
        this.u = data;
        this.v = target;
    }

    public l1(v1_2 source, String data, k0_2 target) {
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
                o0_2 proxy = ((v1_2) this.w).h;
                f5.n_2.h(proxy);
                proxy.getMaxUserProperties(((String) this.u), ((k0_2) this.v));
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
                o0_2 proxy = ((u1_2) this.w).p.h;
                f5.n_2.h(proxy);
                proxy.onActivityCreated(new n5.b_2<>(((Activity) this.v)), bundle, this.q);
                return;
            }
        }
    }

    @Override
    public final void b() {
        switch (this.t) {
            case 0:
                ((k0_2) this.v).A(null);
                return;
            default:
                return;
        }
    }
}
