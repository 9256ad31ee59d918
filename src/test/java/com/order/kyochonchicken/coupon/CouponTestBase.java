package com.order.kyochonchicken.coupon;

import android.app.AlertDialog;

import com.order.kyochonchicken.AppTestBase;

/** Helpers of the coupon tests: confirming a dialog by its message. */
public abstract class CouponTestBase extends AppTestBase {

    /** Waits for a dialog with this message and presses its confirm button. */
    static void confirm(String message) {
        waitFor(() -> message.equals(dialogMessage()));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
    }
}
