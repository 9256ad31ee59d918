/*
 * Opens the menu detail screen for a tapped list row, passing the item's code under
 * "intentKeyItemId". Taps are ignored when the category at the fragment's currentTabIndex is
 * flagged isOnlyPos. The row position indexes the fragment's menuItems.
 */
package app.menu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.order.kyochonchicken.menuinfo.MenuDetailActivity;

public class MenuItemClickListener implements AdapterView.OnItemClickListener {

    public final MenuListFragment fragment;

    public MenuItemClickListener(MenuListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 포스전용의 경우 아무것도안함.
        if (fragment.activity.catInfos.get(fragment.currentTabIndex).isOnlyPos()) {
            return;
        }

        final Intent intent = new Intent(fragment.activity, MenuDetailActivity.class);
        intent.putExtra("intentKeyItemId", fragment.menuItems.get(position).getItemCd());
        fragment.startActivity(intent);
    }
}
