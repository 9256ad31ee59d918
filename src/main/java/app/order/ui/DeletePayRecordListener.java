/*
 * Confirms deletion of a stored payment method. On click it closes the manage screen's auth dialog
 * and builds an API_DELETE_PAY_INFO request from the pay type, id and registration date captured
 * at construction. It adds the stored member number and the device id, then starts the request
 * through ApiTask.
 */
package app.order.ui;

import android.content.Context;
import android.content.DialogInterface;

import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.Prefs;

import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;

public class DeletePayRecordListener implements DialogInterface.OnClickListener {
    public final OrderKyochonPayManageActivity activity;
    public final String payId;
    public final String payType;
    public final String regDate;

    public DeletePayRecordListener(OrderKyochonPayManageActivity activity, String payType, String payId, String regDate) {
        this.activity = activity;
        this.payType = payType;
        this.payId = payId;
        this.regDate = regDate;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.authDialog.dismiss();
        Context context = this.activity.context;
        String paycoMemberNo = Prefs.getPaycoMemberNo();
        String payType = this.payType;
        String payId = this.payId;
        String regDate = this.regDate;
        String deviceId = KyochonApplication.instance.androidId;
        OrderKyochonPayManageActivity activity = this.activity;
        PayRequestData params = new PayRequestData(ApiType.Api.API_DELETE_PAY_INFO);
        // memberNo is empty when logged out, while user_id always takes the stored member number
        // whatever the login state.
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        params.putParam("user_id", paycoMemberNo);
        params.putParam("site_use_pay_type", payType);
        params.putParam("pay_id", payId);
        params.putParam("req_type", "DEL_REQ");
        params.putParam("reg_dt", regDate);
        params.putParam("device_id", deviceId);
        // The manage activity is passed as the result receiver, so the server's reply is delivered
        // to it.
        ApiTask.start(context, params, activity);
    }
}
