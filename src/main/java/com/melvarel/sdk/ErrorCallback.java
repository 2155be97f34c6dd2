/*
 * Forwards any failure from a Play services Task to the application state handler's
 * resolution-failure routine.
 */
package com.melvarel.sdk;

public final class ErrorCallback implements com.google.android.gms.tasks.OnFailureListener {

    @Override
    public void onFailure(Exception exception) {
        ApplicationStateHandler.onResolutionFailed(exception);
    }
}
