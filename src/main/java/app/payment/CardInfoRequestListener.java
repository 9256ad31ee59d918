/*
 * When a registered card's switch icon is clicked, builds a paySwitch request for that card and
 * starts it with ApiTask, passing the adapter's activity and that activity's context. The card is
 * identified by its PAY_ID and REG_DT, and the user by the PAYCO member number from Prefs.
 */
package app.payment;

import android.content.Context;
import android.view.View;

import app.ads.MainDrawerActivity;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.Prefs;

public class CardInfoRequestListener implements View.OnClickListener {
    public final RegisteredCardAdapter adapter;
    public final int position;

    public CardInfoRequestListener(RegisteredCardAdapter registeredCardAdapter, int position) {
        this.adapter = registeredCardAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        RegisteredCardAdapter registeredCardAdapter = this.adapter;
        MainDrawerActivity mainDrawerActivity = registeredCardAdapter.activity;
        // Reads the item at the position captured when the row was bound.
        String payId = registeredCardAdapter.items.get(this.position).PAY_ID;
        String regDt = this.adapter.items.get(this.position).REG_DT;
        Context context = mainDrawerActivity.context;
        String paycoMemberNo = Prefs.getPaycoMemberNo();
        PayRequestData requestParams = new PayRequestData(ApiType.ApiConfigHolder.paySwitch);
        // memberNo is empty when the user is logged out, while user_id is always filled from
        // getPaycoMemberNo().
        requestParams.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        requestParams.putParam("user_id", paycoMemberNo);
        requestParams.putParam("pay_id", payId);
        requestParams.putParam("reg_dt", regDt);
        ApiTask.start(context, requestParams, mainDrawerActivity);
    }
}
