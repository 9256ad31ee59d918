package app.link;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

// Result callback whose result is read but not acted on.
public final class AppLinkListener implements ActivityResultCallback<ActivityResult> {
    /**
     * Stateless, so one shared instance serves every callback.
     */
    public static final AppLinkListener instance = new AppLinkListener();

    @Override
    public final void onActivityResult(final ActivityResult appData) {
        int error = appData.getResultCode();
    }
}
