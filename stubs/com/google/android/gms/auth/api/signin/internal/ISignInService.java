// Stand-in for Google Play services' ISignInService (play-services-auth): the interface of the
// Play services sign-in service (descriptor below). Proxy wraps the service's binder.
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.IInterface;

public interface ISignInService extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.auth.api.signin.internal.ISignInService";

    final class Proxy implements ISignInService {
        private final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
