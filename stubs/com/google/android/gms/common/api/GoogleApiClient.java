// Stand-in for Google Play services' GoogleApiClient (play-services-base): a client of Play
// services APIs, with its connection callbacks. maybeSignIn starts the client's pending sign-in,
// if it has one (then it returns true and tells the listener when done); each client says how.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

public abstract class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract boolean maybeSignIn(SignInConnectionListener listener);
}
