/*
 * Checks the point amount when the point field loses focus. Blank text counts as 0. A positive
 * amount that is not a multiple of 100 resets point usage and shows a unit warning: for example,
 * 250 leaves a remainder of 50 and is rejected, while 300 passes.
 */
package app.order.ui;

import android.view.View;

import app.prefs.AppUtils;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.order.OrderPayActivity;

public class PointInputFocusListener implements View.OnFocusChangeListener {
    public final OrderPayActivity activity;

    public PointInputFocusListener(OrderPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String text = activity.pointEdit.getText().toString();
            if (AppUtils.isEmpty2(text)) {
                text = "0";
            }
            // Non-numeric text makes parseLong throw NumberFormatException.
            long parseLong = Long.parseLong(text);
            // Points can only be used in units of 100
            if (parseLong > 0 && parseLong % 100 > 0) {
                activity.resetPointUsage();
                AppUtils.createMessageDialog(activity.context, activity.getString(R.string.info_point_is_less_than_less_1) + " " + activity.getString(R.string.info_point_unit_is_100)).show();
            }
        }
    }
}
