package app.giftcard;

import android.view.View;

import com.order.kyochonchicken.giftcard.GiftCompleteActivity;

// Confirm button of the gift purchase summary: closes the summary.
public class GiftCompleteButtonListener implements View.OnClickListener {
    public final GiftCompleteActivity activity;

    public GiftCompleteButtonListener(GiftCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
