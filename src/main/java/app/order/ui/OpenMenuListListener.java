/*
 * Opens the menu list for one category. On click it builds an explicit Intent from the category
 * screen to OrderMenuSelectActivity, carries the category code under the "catCd" extra, and starts
 * it. The category is fixed at construction, so each row needs its own listener.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.order.kyochonchicken.model.kyochon.ResponseMenuCatInfo;
import com.order.kyochonchicken.order.OrderCategorySelectActivity;
import com.order.kyochonchicken.order.OrderMenuSelectActivity;

public class OpenMenuListListener implements View.OnClickListener {
    public final OrderCategorySelectActivity activity;
    public final ResponseMenuCatInfo info;

    public OpenMenuListListener(OrderCategorySelectActivity orderCategorySelectActivity, ResponseMenuCatInfo responseMenuCatInfo) {
        this.activity = orderCategorySelectActivity;
        this.info = responseMenuCatInfo;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, OrderMenuSelectActivity.class);
        intent.putExtra("catCd", info.getCatCd());
        activity.startActivity(intent);
    }
}
