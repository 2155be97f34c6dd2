// Stand-in for the measurement service behind IAppMeasurementDynamiteService, which is a part of
// Google Play services and cannot run here: it answers the limit of user properties it holds,
// and keeps the activity creations it is told of.
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalMeasurementService implements IAppMeasurementDynamiteService {
    /** One onActivityCreated call. */
    public static final class ActivityCreation {
        public final Activity activity;
        public final Bundle savedInstanceState;
        public final long timestamp;

        ActivityCreation(Activity activity, Bundle savedInstanceState, long timestamp) {
            this.activity = activity;
            this.savedInstanceState = savedInstanceState;
            this.timestamp = timestamp;
        }
    }

    public volatile int maxUserProperties = 25;
    public final List<ActivityCreation> activityCreations = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void getMaxUserProperties(String origin, BundleReceiver receiver) {
        Bundle answer = new Bundle();
        answer.putInt("r", maxUserProperties);
        receiver.receive(answer);
    }

    @Override
    public void onActivityCreated(ObjectWrapper<?> activity, Bundle savedInstanceState, long timestamp) {
        activityCreations.add(new ActivityCreation((Activity) ObjectWrapper.unwrap(activity), savedInstanceState, timestamp));
    }
}
