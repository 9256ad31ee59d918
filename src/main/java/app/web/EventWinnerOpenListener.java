/*
 * Click handler on the event detail screen that opens the winner screen and passes the activity's
 * eventId under the extra key "keyId".
 */
package app.web;

import android.content.Intent;
import android.view.View;

import com.order.kyochonchicken.event.EventDetailActivity;
import com.order.kyochonchicken.event.EventWinnerActivity;

public class EventWinnerOpenListener implements View.OnClickListener {
    public final EventDetailActivity activity;

    public EventWinnerOpenListener(final EventDetailActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(final View v) {
        // eventId is read at click time, so the winner screen gets the activity's current value.
        final Intent i = new Intent(activity, EventWinnerActivity.class);
        i.putExtra("keyId", this.activity.eventId);
        this.activity.startActivity(i);
    }
}
