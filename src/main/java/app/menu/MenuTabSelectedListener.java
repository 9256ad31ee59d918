package app.menu;

import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.menuinfo.MenuMainActivity;

import app.prefs.AppConstants;

public class MenuTabSelectedListener implements TabLayout.d {

    public final MenuMainActivity activity;

    public MenuTabSelectedListener(MenuMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void g(TabLayout.g_2 tab) {
        int tabIndex = tab.d;
        long selectedCatCd = activity.selectedCatCd;
        int l = AppConstants.DEFAULT_INT;
    }

    // Tab selected: remember its category and show its page
    @Override
    public void o(TabLayout.g_2 tab) {
        int tabIndex = tab.d;
        // tabIndex indexes both catInfos and the pager, so tabs, categories and pages must share
        // one order.
        activity.selectedCatCd = activity.catInfos.get(tabIndex).getCatCd();
        long selectedCatCd = activity.selectedCatCd;
        int l = AppConstants.DEFAULT_INT;
        activity.pager.setCurrentItem(tabIndex);
    }

    @Override
    public void m(TabLayout.g_2 tab) {
        int tabIndex = tab.d;
        long selectedCatCd = activity.selectedCatCd;
        int l = AppConstants.DEFAULT_INT;
    }
}
