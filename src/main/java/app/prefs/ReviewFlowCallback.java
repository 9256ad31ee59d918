package app.prefs;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import i.f.b.f.a.g.n_2;
import i.f.b.f.a.g.r;

import java.util.Objects;

/**
 * Runs when the review info request finishes and launches the in-app review flow with that info.
 */
public final class ReviewFlowCallback implements i.f.b.f.a.g.a {
    public final i.f.b.f.a.e.f reviewManager;
    public final Activity activity;

    @Override
    public final void a(r task) {
        i.f.b.f.a.e.f reviewManager = this.reviewManager;
        Activity activity = this.activity;
        // When task.c() is false, nothing happens.
        if (task.c()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.b();
            Objects.requireNonNull(reviewManager);
            // starts the in-app review flow, or completes the task at once
            r flowTask;
            // The launch intent carries the info, the current system UI visibility flags and a
            // result receiver that completes flowTask. In the other branch an already-completed
            // task stands in.
            if (!reviewInfo.b()) {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                n_2 completion = new n_2<>();
                intent.putExtra("result_receiver", new i.f.b.f.a.e.e_2(reviewManager.b, completion));
                activity.startActivity(intent);
                flowTask = completion.a;
            } else {
                flowTask = new r();
                flowTask.e(null);
            }
            // Either way, the outcome of the flow is ignored.
            flowTask.a(NoOpReviewCallback.INSTANCE);

        }
    }

    public ReviewFlowCallback(i.f.b.f.a.e.f reviewManager, Activity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }
}
