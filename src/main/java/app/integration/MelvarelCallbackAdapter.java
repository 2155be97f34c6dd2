package app.integration;

import com.melvarel.sdk.SMCallback;

import core.NoValue;

import functions.UnaryFunction;

import runtime.Checks;

/**
 * Turns SDK results into string callbacks. Either callback may be null and is then skipped.
 */
public final class MelvarelCallbackAdapter implements SMCallback {
    public final UnaryFunction<String, NoValue> onError;
    public final UnaryFunction<String, NoValue> onSuccess;

    public MelvarelCallbackAdapter(SuspendResumeLambda successCallback, SuspendResumeStringLambda errorCallback) {
        this.onSuccess = successCallback;
        this.onError = errorCallback;
    }

    @Override // com.melvarel.sdk.SMCallback
    public final void onError(int code, Exception exception) {
        Checks.checkNotNullParameter(exception, "exception");
        UnaryFunction<String, NoValue> errorCallback = this.onError;
        if (errorCallback != null) {
            StringBuilder sb = new StringBuilder();
            // Error text is "code-message". For example, code 500 with "timeout" gives
            // "500-timeout", and a null message gives "500-".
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
        Checks.checkNotNullParameter(result, "result");
        UnaryFunction<String, NoValue> successCallback = this.onSuccess;
        if (successCallback != null) {
            successCallback.invoke(result);
        }
    }
}
