/*
 * Keeps the gift message's character counter in step with the field by rewriting it after every
 * edit.
 */
package app.giftcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.order.kyochonchicken.giftcard.GiftToFriendActivity;

// Gift message field: shows the typed length against the limit, e.g. "12/35자".
public class GiftToFriendTextWatcher implements TextWatcher {
    public final GiftToFriendActivity activity;

    public GiftToFriendTextWatcher(GiftToFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length is taken after the change is applied, so a field holding 12 chars shows 12
        // followed by the activity's suffix; the two earlier callbacks stay empty because only the
        // final text matters.
        activity.msgLengthView.setText(s.length() + activity.messageLimitSuffix);
    }
}
