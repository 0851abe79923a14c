// Stand-in for Tasks of Google's Play services Tasks library (comes with Google Play services,
// which Robolectric lacks): makes the completed Tasks the other stand-ins hand out.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
