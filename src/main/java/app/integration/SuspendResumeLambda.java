package app.integration;

import core.NoValue;

import coroutines.CancellableResumable;
import coroutines.Resumable;

import functions.UnaryFunction;

import runtime.AbstractLambda;
import runtime.Checks;

/**
 * Resumes the continuation with the string it is called with. It is the success-callback type of
 * MelvarelCallbackAdapter.
 */
public final class SuspendResumeLambda extends AbstractLambda implements UnaryFunction {
    public final Resumable<String> continuation;

    public SuspendResumeLambda(CancellableResumable resumable) {
        super(1);
        this.continuation = resumable;
    }

    @Override // functions.UnaryFunction
    public final Object invoke(Object value) {
        String result = (String) value;
        Checks.checkNotNullParameter(result, "it");
        this.continuation.resumeWith(result);
        return NoValue.INSTANCE;
    }
}
