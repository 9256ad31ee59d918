/*
 * Opens the link of the banner on a clicked page. The page position indexes the activity's
 * bannerList directly, so the pager's pages must match that list in order; each link opens with
 * false as the second argument.
 */
package app.banner;

import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

public class BannerPageClickListener implements AutoScrollViewPager.OnPageClickListener {

    public final MainActivity activity;

    public BannerPageClickListener(MainActivity activity) {
        this.activity = activity;
    }

    // A banner page was clicked: open its link
    @Override
    public void onPageClick(AutoScrollViewPager view, int position) {
        ResponseBannerInfo bannerInfo = activity.bannerList.get(position);
        activity.openBannerLink(bannerInfo, false);
    }
}
