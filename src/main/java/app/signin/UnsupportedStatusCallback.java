package app.signin;

import app.signin.p_2;

import com.google.android.gms.common.api.Status;

/**
 * Implementation of {@link p_2} that throws {@link
 * UnsupportedOperationException} for its status callbacks.
 */
public class UnsupportedStatusCallback extends p_2 {

    public UnsupportedStatusCallback() {
        super();
    }

    /**
     * Both status callbacks throw, so use this only where neither l nor K is ever called.
     */
    @Override
    public void l(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void K(Status status) {
        throw new UnsupportedOperationException();
    }
}
