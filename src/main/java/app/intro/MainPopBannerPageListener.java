/*
 * Opens the link of a clicked popup banner, looking the banner up by page position in the
 * activity's banner list.
 */
package app.intro;

import com.order.kyochonchicken.intro.MainPopActivity;
import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

public class MainPopBannerPageListener implements AutoScrollViewPager.OnPageClickListener {

    public final MainPopActivity activity;

    public MainPopBannerPageListener(MainPopActivity activity) {
        this.activity = activity;
    }

    // A popup banner page was clicked: open its link
    @Override
    public void onPageClick(AutoScrollViewPager view, int position) {
        // position indexes activity.banners directly, so the pager's pages must line up one to one
        // with that list.
        ResponseBannerInfo bannerInfo = activity.banners.get(position);
        activity.openBannerLink(bannerInfo, false);
    }
}
