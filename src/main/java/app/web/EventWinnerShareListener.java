/*
 * Click handler that shows a message dialog with the user's result for the event. A win is
 * detected when getMyWinYn is "Y" in either case, and "@@" in the win text is replaced by the
 * prize; any other value shows the not-won text.
 */
package app.web;

import android.view.View;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.event.EventWinnerActivity;

import app.prefs.AppUtils;

public class EventWinnerShareListener implements View.OnClickListener {
    public final EventWinnerActivity activity;

    public EventWinnerShareListener(final EventWinnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String message;

        if ("Y".equalsIgnoreCase(this.activity.eventInfo.getMyWinYn())) {
            final String winProd = this.activity.eventInfo.getMyWinProd();
            // replace swaps every "@@", so a text "You won @@" with the prize "Coupon" becomes
            // "You won Coupon".
            message = this.activity.getString(R.string.info_event_win_info).replace("@@", winProd);
        }
        else {
            message = this.activity.getString(R.string.info_event_not_win_info);
        }

        AppUtils.createMessageDialog(this.activity.context, message).show();
    }
}
