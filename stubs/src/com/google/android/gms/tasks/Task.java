// Stand-in for Task of Google's Play services Tasks library, as returned by the stand-in Firebase
// clients. The real library comes with Google Play services, which Robolectric lacks. A Task here
// is always complete when handed out (made by Tasks.forResult / Tasks.forException), so a
// listener added to it is called at once, on the calling thread.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result of a successful task; a failed task throws, with its exception as the cause. */
    public TResult getResult() {
        if (exception != null) {
            // The SDK throws RuntimeExecutionException here; this throws IllegalStateException.
            throw new IllegalStateException("The task failed: " + exception.getMessage(), exception);
        }
        return result;
    }

    /** The exception of a failed task, or null if it succeeded. */
    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
