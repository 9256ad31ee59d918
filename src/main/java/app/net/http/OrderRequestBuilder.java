/*
 * Builds request objects for order, gift, address, store and menu-action calls and hands each one
 * to ApiTask.start. Every request starts from newRequest, which stamps the member number, and
 * paged calls add their paging parameters through addPaging. Cart orders read the checked items
 * from CartDatabase and the delivery mode and store from KyochonApplication.instance, so storeInfo
 * must be set before submitCartOrder runs. Results arrive through the ResultListener passed in,
 * except for menu actions, which are sent with no listener.
 */
package app.net.http;

import android.content.Context;

import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.CartInfo;
import com.order.kyochonchicken.model.kyochon.FriendsInfo;
import com.order.kyochonchicken.model.kyochon.ResponseKyochonMobileGiftInfo;
import com.order.kyochonchicken.model.kyochon.ResponseOrderCouponInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.CartDatabase;
import app.net.http.ApiType.Api;
import app.prefs.Prefs;

public class OrderRequestBuilder {

    /**
     * Every caller here passes a page size of 10 together with the page number it was given.
     */
    public final void addPaging(PayRequestData requestParams,
                                int perPage,
                                int pageNo) {
        requestParams.putParam("perPage", perPage);
        requestParams.putParam("page", pageNo);
    }

    public final PayRequestData newRequest(ApiType type) {
        PayRequestData p = new PayRequestData(type);
        // memberNo is always sent; a logged-out user sends an empty string.
        p.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        return p;
    }

    public void requestAddrList(Context context,
                                ResultListener resultListener,
                                int pageNo) {
        PayRequestData p = newRequest(Api.ADDR_LIST);
        addPaging(p, 10, pageNo);

        ApiTask.start(context, p, resultListener);
    }

    public void requestListByType(Context context,
                                  ResultListener resultListener,
                                  int pageNo,
                                  String type) {
        // Only exactly "M" selects the mobile list. Null or any other value selects the paper gift
        // list.
        ApiType t = "M".equals(type) ? Api.MOBILE_ORDER_LIST : ApiType.Gift.paperGiftList;

        PayRequestData p = newRequest(t);
        addPaging(p, 10, pageNo);

        ApiTask.start(context, p, resultListener);
    }

    public void sendGiftOrder(Context context,
                              ResultListener resultListener,
                              ResponseKyochonMobileGiftInfo mobileGiftInfo,
                              String paymentId,
                              boolean isSelf) {
        PayRequestData p = newRequest(Api.MY_KYOCHON_GIFT_INSERT);
        p.putParam("menuCode", mobileGiftInfo.getItemCode());
        p.putParam("giftSelect", isSelf ? "self" : "gift");
        p.putParam("count", mobileGiftInfo.getOrderCnt());
        // The pay mode is always "now", and payWay carries the payment id passed in.
        p.putParam("paySelect", "now");
        p.putParam("payWay", paymentId);

        // Only gifts to others carry recipients; each phone joins its three parts with no
        // separator, e.g. "010", "1234", "5678" becomes "01012345678", in the same order as
        // getArrFriends.
        if (!isSelf) {
            String[] phones = new String[mobileGiftInfo.getArrFriends().size()];
            for (int i = 0; i < mobileGiftInfo.getArrFriends().size(); ++i) {
                FriendsInfo f = mobileGiftInfo.getArrFriends().get(i);
                phones[i] = f.getTel1() + f.getTel2() + f.getTel3();
            }

            p.putParam("giftPhone_list", new JSONArray(Arrays.asList(phones)));
            p.putParam("giftMemo", mobileGiftInfo.getGiftSendMsg());
        }

        ApiTask.start(context, p, resultListener);
    }

    public void submitCartOrder(Context context,
                                ResultListener resultListener,
                                ArrayList<ResponseOrderCouponInfo> orderCouponInfos) {
        // Only rows marked as checked in the cart database are ordered.
        ArrayList<CartInfo> checkedItems = CartDatabase.getInstance(context).getCheckedItems();

        JSONArray orderList = new JSONArray();
        for (int i = 0; i < checkedItems.size(); ++i) {
            CartInfo c = checkedItems.get(i);

            // If a put fails, the partly filled object is still appended to the order list.
            JSONObject j = new JSONObject();
            try {
                j.put("menuCode", c.getItemId());
                j.put("menuCount", c.getItemCnt());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            orderList.put(j);
        }

        PayRequestData p;
        // A null coupon list selects the plain order endpoint; any non-null list, even an empty
        // one or one with nothing selected, selects the coupon endpoint.
        if (orderCouponInfos == null) {
            p = newRequest(Api.ORD_ORDER_INSERT);
        } else {
            p = newRequest(Api.ORD_ORDER_COUPON_INSERT);
        }

        JSONArray couponList = null;
        // couponList stays null unless at least one coupon is selected, and in that case the noCpn
        // parameter is omitted.
        if (orderCouponInfos != null && orderCouponInfos.size() > 0) {
            for (int i = 0; i < orderCouponInfos.size(); ++i) {
                ResponseOrderCouponInfo c = orderCouponInfos.get(i);
                if (!c.isSelected()) continue;

                if (couponList == null) couponList = new JSONArray();
                couponList.put(c.getNoCpn());
            }
        }

        // pluginDeferred true sends "deliver", and false sends "takeOut".
        p.putParam("deliverySelect", KyochonApplication.instance.pluginDeferred ? "deliver" : "takeOut");
        p.putParam("posCode", KyochonApplication.instance.storeInfo.getStoreCode());
        p.putParam("orderList", orderList);
        if (couponList != null) p.putParam("noCpn", couponList);

        ApiTask.start(context, p, resultListener);
    }

    public void sendMenuAction(Context context,
                               ResultListener resultListener,
                               String actionCode,
                               ArrayList<CartInfo> cartInfos) {
        PayRequestData p = newRequest(Api.CMMN_MENU_ACTION_INSERT);
        p.putParam("actionNo", actionCode);

        JSONArray menuList = new JSONArray();
        {
            for (int i = 0; i < cartInfos.size(); ++i) {
                CartInfo c = cartInfos.get(i);

                try {
                    JSONObject j = new JSONObject();
                    j.put("menuCode", c.getItemId());
                    j.put("menuNm", c.getItemNm());
                    // The count is sent as an absolute value; for action "205" the sign is sent
                    // separately, e.g. itemCnt -2 gives menuCount 2 and menuAddYn "N", and 0 also
                    // gives "N".
                    j.put("menuCount", Math.abs(c.getItemCnt()));

                    if ("205".equals(actionCode)) {
                        j.put("menuAddYn", c.getItemCnt() > 0 ? "Y" : "N");
                    }

                    menuList.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        p.putParam("menuList", menuList);

        // The resultListener argument is ignored, so no result reaches the caller.
        ApiTask.start(context, p, null);
    }

    public void requestStoreSearch(Context context,
                                   ResultListener resultListener,
                                   String query,
                                   int pageNo,
                                   double lat, double lng,
                                   boolean wifiOnly) {
        PayRequestData p = newRequest(Api.STORE_SEARCH);
        addPaging(p, 10, pageNo);
        p.putParam("storeNm", query);
        // Coordinates go as decimal strings from Double.toString, e.g. 37.5 becomes "37.5".
        p.putParam("lat", Double.toString(lat));
        p.putParam("lon", Double.toString(lng));
        // wifiOnly true maps to disableFoodtech "Y", and false maps to "N".
        p.putParam("disableFoodtech", wifiOnly ? "Y" : "N");

        ApiTask.start(context, p, resultListener);
    }
}
