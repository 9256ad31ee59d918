package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coupons: the PAYCO membership coupons of each member (list by state, detail, event PINs that
 * give a coupon or points) and the registered mobile gift coupons (list, history, register by
 * number, cancel a registration, extend, refresh), with the menu check that puts a gift's menu in
 * the cart. Data: "coupons", "eventPins", "mobileGifts", "menus", "pointAccounts" in data.json.
 */
public class CouponRoutes {
    public static void register(StandInServer s) throws Exception {
        s.routes.put("/api/membership/coupon/list", call -> {
            boolean active = "ACTIVE".equals(call.param("searchType"));
            JSONArray found = new JSONArray();
            for (JSONObject c : list(s, "coupons"))
                if (c.getString("memberNo").equals(call.param("memberNo")) && isActive(c) == active) found.put(flat(c));
            return s.membership(new JSONObject().put("totalCouponCount", found.length()).put("queryDate", StandInServer.now("yyyyMMddHHmmss"))
                    .put("couponList", call.page(found, "perPage")));
        });
        s.routes.put("/api/membership/coupon/detail", call -> {
            for (JSONObject c : list(s, "coupons"))
                if (c.getString("couponId").equals(call.param("couponId")) && c.getString("couponNo").equals(call.param("couponNo"))) {
                    JSONObject coupon = new JSONObject().put("couponId", c.get("couponId")).put("couponName", c.get("couponName"))
                            .put("issueType", c.optString("issueType", "EVENT"))
                            .put("conditionProductYn", c.has("conditionProducts") ? "Y" : "N")
                            .put("conditionProductList", c.optJSONArray("conditionProducts"))
                            .put("conditionAmountYn", c.has("conditionAmount") ? "Y" : "N")
                            .put("conditionAmount", c.opt("conditionAmount")).put("direction", c.optString("direction"));
                    JSONObject memberCoupon = new JSONObject().put("couponNo", c.get("couponNo"))
                            .put("validStartDate", c.optString("validStartDate")).put("validEndDate", c.optString("validEndDate"))
                            .put("couponUseYn", c.optString("couponUseYn", "N")).put("couponUseYmdt", c.optString("couponUseYmdt"))
                            .put("couponExpiredYn", isExpired(c) ? "Y" : "N").put("tradeMerchantName", c.optString("tradeMerchantName"));
                    return s.membership(new JSONObject().put("coupon", coupon).put("memberCoupon", memberCoupon));
                }
            return s.refusal(404, "쿠폰 정보를 찾을 수 없습니다.");
        });
        s.routes.put("/api/membership/coupon/regist", call -> {
            if (empty(call.param("memberNo"))) return s.refusal(401, "로그인 후 이용해 주세요.");
            for (JSONObject pin : list(s, "eventPins"))
                if (pin.getString("pinNo").equalsIgnoreCase(call.param("pinNo"))) {
                    if (pin.has("usedBy")) return s.refusal(409, "이미 등록된 쿠폰 번호입니다.");
                    pin.put("usedBy", call.param("memberNo"));
                    if (pin.has("tradePoint")) {
                        s.data.getJSONObject("pointAccounts").getJSONObject(call.param("memberNo")).getJSONArray("trades").put(new JSONObject()
                                .put("daysAgo", 0).put("pointTradeMark", "PLUS").put("pointTradeTypeName", "적립").put("detailTradeReasonName", "이벤트 적립")
                                .put("tradePoint", pin.getInt("tradePoint")).put("validDays", 365).put("tradeMerchantName", ""));
                        return s.membership(new JSONObject().put("tradePoint", pin.getInt("tradePoint")));
                    }
                    JSONObject coupon = new JSONObject(pin.getJSONObject("coupon").toString()).put("memberNo", call.param("memberNo"))
                            .put("couponNo", String.valueOf(System.nanoTime())).put("validStartDate", StandInServer.now("yyyyMMdd") + "000000");
                    s.data.getJSONArray("coupons").put(coupon);
                    return s.membership(new JSONObject().put("couponNo", coupon.get("couponNo")));
                }
            return s.refusal(404, "유효하지 않은 쿠폰 번호입니다.");
        });

        s.routes.put("/api/mobileGift/list", call -> gifts(s, call, true));
        s.routes.put("/api/mobileGift/history", call -> gifts(s, call, false));
        s.routes.put("/api/mobileGift/regist", call -> {
            JSONObject g = gift(s, call.param("noCpn"));
            if (empty(call.param("memberNo"))) return s.error(401, "로그인 후 이용해 주세요.");
            if (g == null) return s.error(404, "쿠폰 번호를 확인해 주세요.");
            if (!empty(g.optString("memberNo"))) return s.error(409, "이미 등록된 쿠폰입니다.");
            if (g.optString("isUsed").equals("Y") || !isCurrent(g)) return s.error(410, "사용할 수 없는 쿠폰입니다.");
            g.put("memberNo", call.param("memberNo"));
            return s.ok(new JSONObject());
        });
        s.routes.put("/api/mobileGift/unregist", call -> {
            JSONObject g = mine(s, call);
            if (g == null || !"Y".equals(g.optString("canRegistCancel"))) return s.error(403, "등록을 취소할 수 없는 쿠폰입니다.");
            g.put("memberNo", "");
            return s.ok(new JSONObject());
        });
        s.routes.put("/api/mobileGift/extend", call -> {
            JSONObject g = mine(s, call);
            if (g == null || !canExtend(g)) return s.error(403, "유효기간을 연장할 수 없는 쿠폰입니다.");
            g.put("validEndDt", g.getString("finalValidEndDt"));
            return s.ok(new JSONObject());
        });
        // The issuer's word on a used coupon ("issuerUsed") replaces the kept state when it differs.
        s.routes.put("/api/mobileGift/refresh", call -> {
            JSONObject g = mine(s, call);
            if (g == null) return s.ok(new JSONObject().put("kind", "error").put("message", "쿠폰 정보를 찾을 수 없습니다."));
            if (!g.has("issuerUsed") || g.getString("issuerUsed").equals(g.optString("isUsed", "N")))
                return s.ok(new JSONObject().put("kind", "nochange").put("message", "변경된 내용이 없습니다."));
            g.put("isUsed", g.remove("issuerUsed"));
            return s.ok(new JSONObject().put("kind", "changed").put("message", "쿠폰 상태가 변경되었습니다."));
        });
    }

    /** How many of data[key] (membership coupons or mobile gifts) the member holds usable. */
    static int held(StandInServer s, String key, String memberNo) throws Exception {
        int n = 0;
        for (JSONObject c : list(s, key))
            if (c.getString("memberNo").equals(memberNo) && ("coupons".equals(key) ? isActive(c) : !"Y".equals(c.optString("isUsed")) && isCurrent(c))) n++;
        return n;
    }

    private static List<JSONObject> list(StandInServer s, String key) throws Exception {
        JSONArray array = s.data.optJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- membership coupons ----------------------------------------------------------------

    private static boolean isExpired(JSONObject c) throws Exception {
        return "Y".equals(c.optString("couponExpiredYn")) || c.optString("validEndDate").compareTo(StandInServer.now("yyyyMMddHHmmss")) < 0;
    }

    static boolean isActive(JSONObject c) throws Exception {
        return !"Y".equals(c.optString("couponUseYn")) && !"Y".equals(c.optString("couponGiftYn")) && !isExpired(c);
    }

    /** The list row: the kept coupon with its state worked out and the defaults filled. */
    private static JSONObject flat(JSONObject c) throws Exception {
        JSONObject row = new JSONObject(c.toString());
        row.remove("memberNo");
        row.put("couponExpiredYn", isExpired(c) ? "Y" : "N").put("couponUseYn", c.optString("couponUseYn", "N"))
                .put("couponGiftYn", c.optString("couponGiftYn", "N")).put("hot", c.optString("hot", "N")).put("new", c.optString("new", "N"));
        if (!row.has("conditionProductYn")) row.put("conditionProductYn", c.has("conditionProducts") ? "Y" : "N");
        if (!row.has("conditionAmountYn")) row.put("conditionAmountYn", c.has("conditionAmount") ? "Y" : "N");
        return row;
    }

    // ---- mobile gift coupons ---------------------------------------------------------------

    private static JSONObject gift(StandInServer s, String noCpn) throws Exception {
        return StandInServer.find(s.data.getJSONArray("mobileGifts"), "noCpn", noCpn);
    }

    private static JSONObject mine(StandInServer s, StandInServer.Call call) throws Exception {
        JSONObject g = gift(s, call.param("noCpn"));
        return g != null && !empty(call.param("memberNo")) && call.param("memberNo").equals(g.optString("memberNo")) ? g : null;
    }

    /** Usable until its last possible end date (an own-channel coupon can be extended to it). */
    private static boolean isCurrent(JSONObject g) throws Exception {
        return g.optString("finalValidEndDt", g.getString("validEndDt")).compareTo(StandInServer.now("yyyy-MM-dd")) >= 0;
    }

    private static boolean canExtend(JSONObject g) throws Exception {
        return "S".equals(g.getString("cpnChannel")) && g.has("finalValidEndDt") && isCurrent(g)
                && g.getString("validEndDt").compareTo(g.getString("finalValidEndDt")) < 0;
    }

    private static String gifts(StandInServer s, StandInServer.Call call, boolean current) throws Exception {
        JSONArray found = new JSONArray();
        for (JSONObject g : list(s, "mobileGifts")) {
            if (empty(call.param("memberNo")) || !call.param("memberNo").equals(g.optString("memberNo"))) continue;
            boolean used = "Y".equals(g.optString("isUsed"));
            if (current != (!used && isCurrent(g))) continue;
            found.put(new JSONObject().put("noCpn", g.get("noCpn")).put("cpnChannel", g.get("cpnChannel"))
                    .put("cpnStatus", used ? "U" : "R").put("isUsed", used ? "Y" : "N")
                    .put("isExpired", g.getString("validEndDt").compareTo(StandInServer.now("yyyy-MM-dd")) < 0 ? "Y" : "N")
                    .put("canExtend", canExtend(g) ? "Y" : "N").put("canRegistCancel", g.optString("canRegistCancel", "N"))
                    .put("isMine", true).put("storeNm", g.optString("storeNm"))
                    .put("responseCouponInfo", new JSONObject().put("validStartDt", g.optString("validStartDt"))
                            .put("validEndDt", g.get("validEndDt")).put("finalValidEndDt", g.optString("finalValidEndDt"))
                            .put("processingDt", g.optString("processingDt")))
                    .put("responseMobileGiftItemInfo", new JSONObject().put("giftNm", g.get("giftNm")).put("price", g.get("price"))
                            .put("cnt", 1).put("itemCode", g.optString("itemCode"))
                            .put("imgListInfo", g.optString("img")).put("imgDetailInfo", g.optString("img"))
                            .put("giftComment", g.optString("giftComment")).put("noticeInfo", g.optString("noticeInfo"))));
        }
        // the current list comes whole, the history in pages
        return s.ok(new JSONObject().put("totalCnt", found.length()).put("memberCouponList", current ? found : call.page(found, "perPage")));
    }
}
