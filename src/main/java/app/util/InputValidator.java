/*
 * Static helpers with no state; the private constructor keeps the class from being instantiated.
 */
package app.util;

import android.util.Patterns;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

/**
 * Checks the login inputs and cancels the login jobs.
 */
public final class InputValidator {
    private InputValidator() {
    }

    /** True for a non-null text that has the form of an e-mail address. */
    public static boolean isEmailValid(String email) {
        // Null is rejected before matching; matches() requires the whole text to fit the pattern,
        // so surrounding spaces fail.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Cancels the job when there is one. */
    public static void cancelJob(Job job) {
        if (job != null) {
            // A null cause makes the job use its default cancellation exception.
            job.cancel((CancellationException) null);
        }
    }
}
