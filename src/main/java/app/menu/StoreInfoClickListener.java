/*
 * Opens the store information dialog for one store on click, passing the detail activity's
 * context, the activity itself and the store's code, with no argument bundle. The store is fixed
 * when the listener is built.
 */
package app.menu;

import android.content.Context;
import android.view.View;

import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;

import app.storeinfo.StoreInfoDialog;

public class StoreInfoClickListener implements View.OnClickListener {

    public final MenuDetailActivity activity;
    public final ResponseStoreInfo storeInfo;

    public StoreInfoClickListener(MenuDetailActivity activity, ResponseStoreInfo selectedStoreInfo) {
        this.activity = activity;
        this.storeInfo = selectedStoreInfo;
    }

    @Override
    public void onClick(View v) {
        Context context = activity.context;
        String storeCode = storeInfo.getStoreCode();
        new StoreInfoDialog(context, null, activity, storeCode).show();
    }
}
