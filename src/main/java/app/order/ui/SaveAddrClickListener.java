/*
 * Saves the delivery address chosen on the map screen. On click it reads the activity's context,
 * pending callback and address, adds the current store code and the member number (empty when
 * logged out), and starts an API_UPDATE_DELI_ADDR_INFO request through ApiTask. The reply goes to
 * pendingCallback, not to the activity.
 */
package app.order.ui;

import android.content.Context;
import android.content.DialogInterface;

import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.ResultListener;
import app.prefs.Prefs;

import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.order.AddrMapSettingPopActivity;

public class SaveAddrClickListener implements DialogInterface.OnClickListener {
    public final AddrMapSettingPopActivity activity;

    public SaveAddrClickListener(AddrMapSettingPopActivity addrMapSettingPopActivity) {
        this.activity = addrMapSettingPopActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AddrMapSettingPopActivity addrMapSettingPopActivity = this.activity;
        Context context = addrMapSettingPopActivity.context;
        ResultListener pendingCallback = addrMapSettingPopActivity.pendingCallback;
        // addressInfo must be set before the click, because its getters are called without a null
        // check.
        ResponseAddr addressInfo = addrMapSettingPopActivity.addressInfo;
        // A store must already be selected in the application instance, because storeInfo is
        // dereferenced directly.
        String storeCode = KyochonApplication.instance.storeInfo.getStoreCode();
        PayRequestData params = new PayRequestData(ApiType.Api.API_UPDATE_DELI_ADDR_INFO);
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        params.putParam("posCode", storeCode);
        params.putParam("deliveryRoadAddr", addressInfo.getAddr1());
        params.putParam("deliveryAddrDesc", addressInfo.getAddr2());
        params.putParam("deliveryLat", addressInfo.getLat());
        params.putParam("deliveryLong", addressInfo.getLon());
        ApiTask.start(context, params, pendingCallback);
    }
}
