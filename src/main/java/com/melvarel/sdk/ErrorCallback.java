package com.melvarel.sdk;

public final class ErrorCallback implements d6.e_2 {

    @Override
    public void c(Exception exception) {
        ApplicationStateHandler.logResolutionFailure(exception);
    }
}
