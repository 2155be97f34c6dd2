package app.integration;

import core.NoValue;

import coroutines.CancellableResumable;
import coroutines.Resumable;

import functions.UnaryFunction;

import runtime.AbstractLambda;
import runtime.Checks;

/**
 * Same as SuspendResumeLambda, but typed as the error callback. The "code-message" text therefore
 * resumes as a normal string, not an exception.
 */
public final class SuspendResumeStringLambda extends AbstractLambda implements UnaryFunction {
    public final Resumable<String> continuation;

    public SuspendResumeStringLambda(CancellableResumable resumable) {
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
