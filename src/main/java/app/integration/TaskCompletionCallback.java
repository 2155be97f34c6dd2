package app.integration;

import androidx.fragment.app.k0_2;

import coroutines.CancellableResumable;
import coroutines.Resumable;

import http.ApiCall;
import http.ApiCallback;
import http.ApiResponse;

import runtime.Checks;

import tasks.PendingTask;
import tasks.TaskListener;

/**
 * Bridges task and HTTP callbacks to one suspended continuation.
 */
public final class TaskCompletionCallback implements TaskListener, ApiCallback {
    public final Resumable continuation;

    public TaskCompletionCallback(CancellableResumable resumable) {
        this.continuation = resumable;
    }

    @Override // tasks.TaskListener
    public void onSuccess(PendingTask task) {
        Checks.checkNotNullParameter(task, "it");
        // A successful task resumes with null, not with the task.
        this.continuation.resumeWith(null);
    }

    @Override // http.ApiCallback
    public void onFailure(ApiCall call, Throwable throwable) {
        Checks.checkParameterIsNotNull(call, "call");
        Checks.checkParameterIsNotNull(throwable, "t");
        // A failure resumes with k0_2.U(throwable), not the raw throwable. Every response,
        // whatever its status, resumes with the response.
        this.continuation.resumeWith(k0_2.U(throwable));
    }

    @Override // http.ApiCallback
    public void onResponse(ApiCall call, ApiResponse response) {
        Checks.checkParameterIsNotNull(call, "call");
        Checks.checkParameterIsNotNull(response, "response");
        this.continuation.resumeWith(response);
    }
}
