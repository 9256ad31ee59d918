/*
 * Builds PAYCO membership history requests and sends them through ApiTask, with the reply going to
 * the listener. Both public methods go through newRequest, which fills the company code, the
 * stored member number, 10 rows per page, the requested page, and a date range that ends today.
 */
package app.net.http;

import android.content.Context;

import java.util.Date;

import app.prefs.AppUtils;
import app.prefs.Prefs;

/**
 * PAYCO membership list requests, ten rows a page, dated back from today.
 */
public class PaycoAccountRequests {

    public void requestAccountHistory(Context context, ResultListener listener, int months, int page) {
        // months is how far back from today the savings history starts.
        PayRequestData p = newRequest(ApiType.Point.HISTORY, page, months, 'M');
        p.putParam("accountTypeCode", "SAVE");
        ApiTask.start(context, p, listener);
    }

    public void requestAnnualAccounts(Context context, ResultListener listener, int page) {
        ApiTask.start(context, newRequest(ApiType.ApiResultCode.STAMP_TRADE_LIST, page, 1, 'Y'), listener);
    }

    /**
     * back is subtracted from today in the unit named by field, which is handed to
     * AppUtils.addToDate: 'M' with the caller's months for the history, or 'Y' with 1 for the
     * yearly list. Both dates are sent as yyyyMMdd.
     */
    private PayRequestData newRequest(ApiType type, int page, int back, char field) {
        Date date = new Date();
        PayRequestData p = new PayRequestData(type);
        p.putParam("companyCode", "C10015");
        p.putParam("memberNo", Prefs.getPaycoMemberNo());
        p.putParam("perPage", 10);
        p.putParam("page", page);
        p.putParam("endYmd", AppUtils.formatDate(date, "yyyyMMdd"));
        p.putParam("startYmd", AppUtils.formatDate(AppUtils.addToDate(date, -back, field), "yyyyMMdd"));
        return p;
    }
}
