package app.integration;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Resumes the continuation with the string it is called with. It is the success-callback type of
 * MelvarelCallbackAdapter.
 */
public final class SuspendResumeLambda extends Lambda implements Function1 {
    public final Continuation<String> continuation;

    public SuspendResumeLambda(CancellableContinuation resumable) {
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
