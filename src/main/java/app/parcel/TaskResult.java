/*
 * Immutable result of a task: a success flag plus an optional message and exception. SUCCESS is
 * one shared instance that has neither a message nor an exception.
 */
package app.parcel;

import javax.annotation.Nullable;

public class TaskResult {
  public static final TaskResult SUCCESS = new TaskResult(true, null, null);

  public final boolean success;
  @Nullable public final String message;
  @Nullable public final Throwable exception;

  public TaskResult(boolean success, @Nullable String message,
                    @Nullable Exception exception) {
    this.success = success;
    this.message = message;
    this.exception = exception;
  }

  @Nullable
  public String getMessage() {
    return message;
  }
}
