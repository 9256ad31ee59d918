/*
 * Handles the ReviewInfo request: on success it passes the result and the held activity to
 * reviewManager.launchReviewFlow and attaches NoOpReviewCallback.INSTANCE to the returned task.
 * Both fields are set once in the constructor and used only here.
 */
package app.prefs;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewFlowCallback implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager reviewManager;
    public final Activity activity;

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        // When the request failed, nothing happens.
        if (task.isSuccessful()) {
            // starts the in-app review flow; its outcome is ignored.
            reviewManager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(NoOpReviewCallback.INSTANCE);
        }
    }

    public ReviewFlowCallback(ReviewManager reviewManager, Activity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }
}
