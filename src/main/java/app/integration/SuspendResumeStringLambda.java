/*
 * Resumes the held continuation with the string it is given and returns Unit. It is the
 * error-callback type of MelvarelCallbackAdapter, yet the error text resumes the coroutine as a
 * normal result, not as an exception.
 */
package app.integration;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SuspendResumeStringLambda extends Lambda implements Function1 {
    public final Continuation<String> continuation;

    public SuspendResumeStringLambda(CancellableContinuation resumable) {
        super(1);
        this.continuation = resumable;
    }

    @Override // functions.UnaryFunction
    public final Object invoke(Object value) {
        String result = (String) value;
        Intrinsics.checkNotNullParameter(result, "it");
        this.continuation.resumeWith(result);
        return Unit.INSTANCE;
    }
}
