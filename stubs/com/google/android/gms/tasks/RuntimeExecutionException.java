// Stand-in for Google Play services' RuntimeExecutionException: a failed Task's getResult() throws it.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
