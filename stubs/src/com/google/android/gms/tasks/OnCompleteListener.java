// Stand-in for OnCompleteListener of Google's Play services Tasks library (comes with Google Play
// services, which Robolectric lacks).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
