// Stand-in for Google Play services' ISignInCallbacks (play-services-auth): how the sign-in
// service answers: the two Status answers, to sign-out and to revoke access; Stub is the local side
// the service calls.
package com.google.android.gms.auth.api.signin.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;

/**
 * Without an onTransact, calls that arrive over the binder never reach these callbacks, unlike the
 * real stub.
 */
public interface ISignInCallbacks extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.auth.api.signin.internal.ISignInCallbacks";

    void onSignOutComplete(Status status);

    void onRevokeAccessComplete(Status status);

    abstract class Stub extends Binder implements ISignInCallbacks {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
