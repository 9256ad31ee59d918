/*
 * Opens the detail screen for one menu item. On click it builds an explicit Intent from the
 * category screen to MenuDetailActivity, carries the item's code under the "intentKeyItemId"
 * extra, and starts it. The item is fixed at construction, so each row needs its own listener.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.order.OrderCategorySelectActivity;

public class OpenMenuDetailListener implements View.OnClickListener {
    public final OrderCategorySelectActivity activity;
    public final ResponseMenuInfo info;

    public OpenMenuDetailListener(OrderCategorySelectActivity orderCategorySelectActivity, ResponseMenuInfo responseMenuInfo) {
        this.activity = orderCategorySelectActivity;
        this.info = responseMenuInfo;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, MenuDetailActivity.class);
        intent.putExtra("intentKeyItemId", info.getItemCd());
        this.activity.startActivity(intent);
    }
}
