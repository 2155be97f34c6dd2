/*
 * Adapts SMCallback results to two optional string functions. A success result is passed on
 * unchanged, and an error is turned into text before it is passed on. Either function may be null,
 * and then that outcome is dropped.
 */
package app.integration;

import com.melvarel.sdk.SMCallback;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class MelvarelCallbackAdapter implements SMCallback {
    public final Function1<String, Unit> onError;
    public final Function1<String, Unit> onSuccess;

    public MelvarelCallbackAdapter(SuspendResumeLambda successCallback, SuspendResumeStringLambda errorCallback) {
        this.onSuccess = successCallback;
        this.onError = errorCallback;
    }

    @Override // com.melvarel.sdk.SMCallback
    public final void onError(int code, Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Function1<String, Unit> errorCallback = this.onError;
        if (errorCallback != null) {
            StringBuilder sb = new StringBuilder();
            // The text is the code, a dash, then the message; code 7 with message "timeout" gives
            // "7-timeout", and a null message gives "7-".
            sb.append(code).append('-');
            String message = exception.getMessage();
            if (message == null) {
                message = "";
            }
            sb.append(message);
            errorCallback.invoke(sb.toString());
        }
    }

    @Override // com.melvarel.sdk.SMCallback
    public final void onSuccess(String result) {
        Intrinsics.checkNotNullParameter(result, "result");
        Function1<String, Unit> successCallback = this.onSuccess;
        if (successCallback != null) {
            successCallback.invoke(result);
        }
    }
}
