/*
 * Callback contract that hands a chosen ResponseStoreInfo to its implementer.
 */
package app.storeinfo;

import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;

public interface StoreSelectListener {
    void onStoreSelected(ResponseStoreInfo storeInfo);
}
