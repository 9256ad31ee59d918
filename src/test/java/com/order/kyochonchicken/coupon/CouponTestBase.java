package com.order.kyochonchicken.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.order.kyochonchicken.AppTestBase;

/** Helpers of the coupon tests: Picasso's provider as Android installs it, and dialogs. */
public abstract class CouponTestBase extends AppTestBase {

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Waits for a dialog with this message and presses its confirm button. */
    static void confirm(String message) {
        waitFor(() -> message.equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
