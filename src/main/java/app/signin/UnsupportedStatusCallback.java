package app.signin;

import com.google.android.gms.auth.api.signin.internal.ISignInCallbacks;
import com.google.android.gms.common.api.Status;

/**
 * Implementation of {@link ISignInCallbacks.Stub} that throws {@link
 * UnsupportedOperationException} for its status callbacks.
 */
public class UnsupportedStatusCallback extends ISignInCallbacks.Stub {

    public UnsupportedStatusCallback() {
        super();
    }

    /**
     * Both status callbacks throw, so use this only where neither onSignOutComplete nor
     * onRevokeAccessComplete is ever called.
     */
    @Override
    public void onSignOutComplete(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onRevokeAccessComplete(Status status) {
        throw new UnsupportedOperationException();
    }
}
