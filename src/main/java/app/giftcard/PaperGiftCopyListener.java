/*
 * On click, copies the deposit account string resource to the system clipboard, then confirms with
 * a message dialog built by AppUtils.
 */
package app.giftcard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.giftcard.PaperGiftCompleteActivity;

import app.prefs.AppUtils;

// Copy button of the paper gift request confirmation: puts the deposit account on the clipboard.
public class PaperGiftCopyListener implements View.OnClickListener {
    public final PaperGiftCompleteActivity activity;

    public PaperGiftCopyListener(PaperGiftCompleteActivity activity) {
        this.activity = activity;
    }

    /**
     * The clip is plain text labelled Copied Text and replaces whatever the primary clip held
     * before.
     */
    @Override
    public void onClick(View v) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("Copied Text", activity.getString(R.string.paper_gift_deposit_account)));
        // The confirmation appears only after the clipboard has been set, within the same click.
        AppUtils.createMessageDialog(activity, activity.getString(R.string.paper_gift_info_deposit_account_copied)).show();
    }
}
