package app.menu;

import com.order.kyochonchicken.menuinfo.MenuMainActivity;

public class ScrollToPositionRunnable implements Runnable {

    public final MenuMainActivity activity;
    public final int position;

    /**
     * Position is fixed at construction and must be a valid tab index when run executes.
     */
    public ScrollToPositionRunnable(MenuMainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    // Scrolls the tab strip to the position and selects that tab
    @Override
    public void run() {
        activity.tabLayout.setScrollPosition(position, 0f, true, true);
        activity.tabLayout.getTabAt(position).select();
    }
}
