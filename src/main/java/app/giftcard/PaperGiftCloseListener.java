package app.giftcard;

import android.view.View;

import com.order.kyochonchicken.giftcard.PaperGiftCompleteActivity;

// Confirm button of the paper gift request confirmation: closes it.
public class PaperGiftCloseListener implements View.OnClickListener {
    public final PaperGiftCompleteActivity activity;

    public PaperGiftCloseListener(PaperGiftCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
