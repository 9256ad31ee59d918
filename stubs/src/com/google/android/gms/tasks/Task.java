// Stand-in for Google Play services' Task: the result of an operation, handed to its listeners once complete.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    /** The operations here finish before they hand back their task, so the listener runs at once. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    /** A task only comes into being with its result, so it has always succeeded. */
    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }
}
