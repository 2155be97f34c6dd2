package app.integration;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bridges task and HTTP callbacks to one suspended continuation.
 */
public final class TaskCompletionCallback implements OnCompleteListener<Void>, Callback {
    public final Continuation continuation;

    public TaskCompletionCallback(CancellableContinuation resumable) {
        this.continuation = resumable;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        Intrinsics.checkNotNullParameter(task, "it");
        // A finished task, failed too, resumes with null, not with the task.
        this.continuation.resumeWith(null);
    }

    @Override // retrofit2.Callback
    public void onFailure(Call call, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(throwable, "t");
        // A failure resumes with Result.failure(throwable), not the raw throwable. Every response,
        // whatever its status, resumes with the response.
        this.continuation.resumeWith(ResultKt.createFailure(throwable));
    }

    @Override // retrofit2.Callback
    public void onResponse(Call call, Response response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        this.continuation.resumeWith(response);
    }
}
