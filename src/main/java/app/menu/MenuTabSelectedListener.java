/*
 * Keeps the category tabs and the menu pager in step: selecting a tab stores that tab's category
 * code in the activity and moves the pager to the same index, so tab positions, catInfos entries
 * and pages must line up one to one. The unselect and reselect callbacks only read values and
 * change nothing.
 */
package app.menu;

import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.menuinfo.MenuMainActivity;

import app.prefs.AppConstants;

public class MenuTabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final MenuMainActivity activity;

    public MenuTabSelectedListener(MenuMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        int tabIndex = tab.getPosition();
        long selectedCatCd = activity.selectedCatCd;
        int l = AppConstants.DEFAULT_INT;
    }

    // Tab selected: remember its category and show its page
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int tabIndex = tab.getPosition();
        activity.selectedCatCd = activity.catInfos.get(tabIndex).getCatCd();
        long selectedCatCd = activity.selectedCatCd;
        int l = AppConstants.DEFAULT_INT;
        activity.pager.setCurrentItem(tabIndex);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        int tabIndex = tab.getPosition();
        long selectedCatCd = activity.selectedCatCd;
        int l = AppConstants.DEFAULT_INT;
    }
}
