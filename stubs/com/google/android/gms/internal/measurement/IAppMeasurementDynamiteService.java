// Stand-in for the measurement SDK's IAppMeasurementDynamiteService
// (play-services-measurement-sdk-api): the interface of the measurement service, with the two
// calls the tree makes.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.android.gms.dynamic.ObjectWrapper;

public interface IAppMeasurementDynamiteService {
    /** Answers through the receiver with a bundle holding the limit under "r". */
    void getMaxUserProperties(String origin, BundleReceiver receiver);

    void onActivityCreated(ObjectWrapper<?> activity, Bundle savedInstanceState, long timestamp);
}
