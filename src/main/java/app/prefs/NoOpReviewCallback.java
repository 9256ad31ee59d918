/*
 * Shared listener that ignores the completed task; INSTANCE is attached to the review-flow task to
 * discard its outcome.
 */
package app.prefs;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class NoOpReviewCallback implements OnCompleteListener<Void> {
    public static final NoOpReviewCallback INSTANCE = new NoOpReviewCallback();
    @Override
    public final void onComplete(Task<Void> task) {}
}
