/*
 * Keeps the popup's dot indicators in step with the pager: on each page change every dot is
 * redrawn, the selected one on and the rest off.
 */
package app.intro;

import androidx.viewpager.widget.ViewPager;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.intro.MainPopActivity;

public class MainPopIndicatorListener extends ViewPager.SimpleOnPageChangeListener {

    public final MainPopActivity activity;

    public MainPopIndicatorListener(MainPopActivity activity) {
        this.activity = activity;
    }

    // Page selected: highlight its dot only
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < activity.indicatorViews.size(); i++) {
            // Redrawing all dots needs no memory of the previous page; a position beyond the list
            // leaves every dot off.
            activity.indicatorViews.get(i).setImageResource(i == position ? R.drawable.point_on : R.drawable.point_off);
        }
    }
}
