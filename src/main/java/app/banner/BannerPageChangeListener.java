/*
 * Updates the activity's page indicator text when a banner page is selected, showing a one-based
 * position over the page count fixed at construction; for example, position 2 of 5 pages shows "3
 * / 5". The scroll callbacks do nothing.
 */
package app.banner;

import androidx.viewpager.widget.ViewPager;

import com.order.kyochonchicken.main.MainActivity;

public class BannerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final MainActivity activity;
    public final int pageCount;

    public BannerPageChangeListener(MainActivity activity, int count) {
        super();
        this.activity = activity;
        pageCount = count;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // Page selected: show "current / total"
    @Override
    public void onPageSelected(int position) {
        activity.pageIndicatorView.setText((position + 1) + " / " + pageCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
