/*
 * Click handler that wraps the activity's eventInfo in a new banner-info object and asks the
 * activity to open that banner's link, passing true.
 */
package app.web;

import android.view.View;

import com.order.kyochonchicken.event.EventDetailActivity;
import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;

// Click listener that opens the event's banner link.
public class EventDetailBannerListener implements View.OnClickListener {
    public final EventDetailActivity activity;

    public EventDetailBannerListener(final EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Built at click time, so it reflects eventInfo as it is at that moment, not as it was
        // when the listener was created.
        final ResponseBannerInfo info = new ResponseBannerInfo(this.activity.eventInfo);
        this.activity.openBannerLink(info, true);
    }
}
