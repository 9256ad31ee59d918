package standin;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app API's cart, order and payment endpoints over data.json's "orderSettings",
 * "adultVerified", "orders" and "kcpPay" and the coupon screens' "coupons" and "mobileGifts": the
 * adult check and its verification page, the menu-action log, order info with the member's coupons
 * and points, the order itself (paid at the PG stand-in, PgRoutes), and the in-house pay methods with
 * their KCP pages (replies under the "kcp" key pair). A completed order uses up its coupons and
 * points and is written to "receipts".
 */
public class OrderRoutes {
    public static void register(StandInServer s) {
        s.routes.put("/api/member/adultCheck", call -> {
            if (!s.isMember(call.param("memberNo"))) return s.error(401, "로그인이 필요합니다.");
            return s.ok(adult(s, call.param("memberNo")) ? new JSONObject().put("status", "ok")
                    : new JSONObject().put("status", "error").put("message", "주류는 성인 인증 후 주문할 수 있습니다."));
        });
        // the verification page KyochonWebviewActivity opens (type 7): the member's name and phone, 19 or older
        s.routes.put("/app/req_auth_hp.do", call -> {
            String form = "<form method=\"post\"><input name=\"name\"><input name=\"phone\"><button>인증</button></form>";
            if (!"POST".equals(call.method)) return StandInServer.page("성인 인증", form);
            JSONObject member = s.data.getJSONObject("member");
            if (!s.isMember(call.param("memberNo")) || !member.getString("name").equals(call.param("name"))
                    || !member.getString("cellphoneNumber").equals(call.param("phone"))) {
                return StandInServer.page("성인 인증", "<p>본인 정보가 일치하지 않습니다.</p>" + form);
            }
            if (LocalDate.parse(member.getString("birthday"), StampPointRoutes.YMD).plusYears(19).isAfter(LocalDate.now())) {
                return StandInServer.next(app(s, "/verify_result?status=fail&message=" + enc("만 19세 미만은 주류를 주문할 수 없습니다.")));
            }
            s.data.getJSONArray("adultVerified").put(member.getString("memberNo"));
            return StandInServer.next(app(s, "/verify_result?status=ok"));
        });
        s.routes.put("/api/common/menuAction", call -> {
            list(s, "menuActions").put(new JSONObject(call.body.toString()));
            return s.ok(new JSONObject());
        });

        s.routes.put("/api/order/info", call -> info(s, call, false));
        // the membership coupons left usable beside the mobile gift coupons chosen (noCpn)
        s.routes.put("/api/order/couponInfo", call -> info(s, call, true));
        s.routes.put("/api/order/pay", call -> pay(s, call));

        // in-house pay (KCP): identity check, methods and the pages that change them
        s.routes.put("/api/pay/authCheck", call -> {
            JSONObject account = account(s, call);
            if (account == null) return kcp(s, new JSONObject().put("status", "fail").put("message", "회원 정보가 없습니다."));
            if (account.getBoolean("authed")) return kcp(s, new JSONObject().put("status", "ok"));
            return kcp(s, new JSONObject().put("status", "fail").put("authUrl", kcpPage(s, call, "auth")));
        });
        s.routes.put("/api/pay/list", call -> {
            JSONObject account = account(s, call);
            if (account == null) return kcp(s, new JSONObject().put("status", "fail"));
            JSONArray list = new JSONArray(), all = account.getJSONArray("methods");
            for (int i = 0; i < all.length(); i++) {
                if (!"active".equals(call.param("type")) || "Y".equals(all.getJSONObject(i).getString("ACTIVE_YN"))) list.put(all.get(i));
            }
            return kcp(s, new JSONObject().put("status", "ok").put("pay_list", list));
        });
        s.routes.put("/api/pay/switch", call -> {
            JSONObject method = method(s, call);
            if (method == null) return kcp(s, new JSONObject().put("status", "fail").put("message", "결제수단이 없습니다."));
            method.put("ACTIVE_YN", "Y".equals(method.getString("ACTIVE_YN")) ? "N" : "Y");
            return kcp(s, new JSONObject().put("status", "ok"));
        });
        s.routes.put("/api/pay/delete", call -> {
            if (method(s, call) == null) return kcp(s, new JSONObject().put("status", "fail").put("message", "결제수단이 없습니다."));
            return kcp(s, new JSONObject().put("status", "ok").put("payUrl", kcpPage(s, call, "delete")));
        });
        for (String kind : new String[] {"register", "password", "leave"}) {
            s.routes.put("/api/pay/" + kind, call -> account(s, call) == null ? kcp(s, new JSONObject().put("status", "fail"))
                    : kcp(s, new JSONObject().put("status", "ok").put("payUrl", kcpPage(s, call, kind))));
        }
        s.routes.put("/kcp/page", call -> {
            JSONObject request = list(s, "kcpRequests").optJSONObject(Integer.parseInt(call.param("req")));
            if (request == null) return StandInServer.page("KCP", "<p>요청 정보가 없습니다.</p>");
            if (!"POST".equals(call.method)) return StandInServer.page("KCP", "<form method=\"post\"><input name=\"name\"><input name=\"phone\"><input name=\"number\">"
                    + "<input name=\"alias\"><input name=\"password\" type=\"password\"><button>확인</button></form>");
            JSONObject account = s.data.getJSONObject("kcpPay").getJSONObject(request.getString("memberNo"));
            JSONObject member = s.data.getJSONObject("member");
            JSONArray methods = account.getJSONArray("methods");
            switch (request.getString("kind")) {
                case "auth":
                    if (!member.getString("name").equals(call.param("name")) || !member.getString("cellphoneNumber").equals(call.param("phone"))) {
                        return StandInServer.next(app(s, "/kcp_result?status=pay_error&message=" + enc("본인 정보가 일치하지 않습니다.")));
                    }
                    account.put("authed", true);
                    return StandInServer.next(app(s, "/kcp_result?status=ok"));
                case "register":
                    String number = String.valueOf(call.param("number"));
                    boolean card = "PACA".equals(request.getString("payType"));
                    if (!number.matches(card ? "\\d{16}" : "\\d{10,14}")) {
                        return StandInServer.next(app(s, "/kcp_result?status=pay_error&message=" + enc(card ? "카드번호를 확인해 주세요." : "계좌번호를 확인해 주세요.")));
                    }
                    int seq = account.getInt("nextPayId");
                    account.put("nextPayId", seq + 1);
                    methods.put(new JSONObject().put("PAY_ID", "PAY" + seq).put("REG_DT", StandInServer.now("yyyyMMddHHmmss"))
                            .put("PAY_TYPE", request.getString("payType")).put("ALIAS", String.valueOf(call.param("alias")))
                            .put("MASKING_NO", number.substring(0, 4) + "********" + number.substring(number.length() - 4)).put("ACTIVE_YN", "Y"));
                    break;
                case "delete":
                    for (int i = 0; i < methods.length(); i++) {
                        if (methods.getJSONObject(i).getString("PAY_ID").equals(request.getString("payId"))) methods.remove(i);
                    }
                    break;
                case "password":
                    if (!String.valueOf(call.param("password")).matches("\\d{6}")) {
                        return StandInServer.next(app(s, "/kcp_result?status=pay_error&message=" + enc("비밀번호는 숫자 6자리입니다.")));
                    }
                    account.put("password", call.param("password"));
                    break;
                default:
                    account.put("authed", false).put("methods", new JSONArray());
            }
            list(s, "kcpRequests").put(Integer.parseInt(call.param("req")), JSONObject.NULL);
            return StandInServer.next(app(s, "/kcp_result?status=done"));
        });
    }

    /** Order info (status ok / error / noauth) with a new infoToken, or only the membership coupons. */
    static String info(StandInServer s, StandInServer.Call call, boolean couponsOnly) throws Exception {
        if (!s.isMember(call.param("memberNo"))) return s.error(401, "로그인이 필요합니다.");
        String memberNo = call.param("memberNo");
        JSONObject store = StoreRoutes.store(s, call.param("posCode"));
        boolean deliver = "deliver".equals(call.param("deliverySelect"));
        JSONArray orderList = call.body.optJSONArray("orderList");
        String refusal = store == null ? "매장 정보가 없습니다." : orderList == null || orderList.length() == 0 ? "주문할 메뉴가 없습니다."
                : "close".equals(store.getString("storeStatus")) ? "매장 영업시간이 아닙니다."
                : !store.getString("storeCharacteristic").contains(deliver ? "배달" : "포장") ? (deliver ? "배달" : "포장") + " 주문을 받지 않는 매장입니다." : null;
        if (refusal != null) return s.ok(new JSONObject().put("status", "error").put("message", refusal));
        JSONArray menus = new JSONArray();
        long items = 0;
        int cookingTime = s.data.getJSONObject("orderSettings").getInt("cookingTime");
        for (int i = 0; i < orderList.length(); i++) {
            JSONObject menu = MenuRoutes.menu(s, orderList.getJSONObject(i).getString("menuCode"));
            if (menu == null) continue;
            if ("Y".equals(menu.getString("itemAlcoholYn")) && !adult(s, memberNo)) {
                return s.ok(new JSONObject().put("status", "noauth").put("message", "주류는 성인 인증 후 주문할 수 있습니다. 주류를 장바구니에서 삭제합니다."));
            }
            boolean soldOut = soldOut(s, menu, store);
            menus.put(new JSONObject().put("menuCode", menu.getString("menuCode")).put("price", menu.getString("price"))
                    .put("soldOutYn", soldOut ? "Y" : "N").put("setYn", menu.getString("setYn")));
            if (!soldOut) items += Long.parseLong(menu.getString("price")) * orderList.getJSONObject(i).getInt("menuCount");
            cookingTime = Math.max(cookingTime, menu.optInt("cookingTime"));
        }
        JSONArray gifts = new JSONArray(), chosen = call.body.optJSONArray("noCpn");
        long giftDc = 0;
        for (JSONObject coupon : mine(s, "mobileGifts", memberNo)) {
            JSONObject menu = MenuRoutes.menu(s, coupon.getString("itemCode"));
            boolean usable = ordered(orderList, coupon.getString("itemCode")) && !soldOut(s, menu, store);
            long price = Long.parseLong(menu.getString("price"));
            if (usable && chosen != null && MenuRoutes.has(chosen, coupon.getString("noCpn"))) giftDc += price;
            gifts.put(new JSONObject().put("noCpn", coupon.getString("noCpn")).put("giftNm", coupon.getString("giftNm")).put("dcPrice", price)
                    .put("setYn", menu.getString("setYn")).put("selectYn", usable ? "Y" : "N").put("defaultSelectYn", "N")
                    .put("selectMenuYn", "Y").put("selectMenuCode", new JSONArray().put(coupon.getString("itemCode"))));
        }
        JSONArray paycos = new JSONArray();
        for (JSONObject coupon : mine(s, "coupons", memberNo)) {
            boolean usable = items - giftDc >= coupon.getLong("conditionAmount") && !coupon.getString("orderType").equals(deliver ? "takeOut" : "deliver");
            paycos.put(new JSONObject().put("noCpn", coupon.getString("couponNo")).put("giftNm", coupon.getString("couponName"))
                    .put("dcPrice", coupon.getLong("dcPrice")).put("selectYn", usable ? "Y" : "N"));
        }
        if (couponsOnly) return s.ok(new JSONObject().put("status", "ok").put("paycoCouponList", paycos));
        String token = UUID.randomUUID().toString();
        if (!s.data.has("orderTokens")) s.data.put("orderTokens", new JSONObject());
        s.data.getJSONObject("orderTokens").put(token, new JSONObject().put("memberNo", memberNo).put("posCode", store.getString("posCode")));
        JSONObject settings = s.data.getJSONObject("orderSettings");
        return s.ok(new JSONObject().put("status", "ok").put("infoToken", token).put("cookingTime", String.valueOf(cookingTime))
                .put("deliveryPrice", deliver ? settings.getLong("deliveryPrice") : 0).put("lessPoint", settings.getLong("lessPoint"))
                .put("restPoint", points(s, memberNo)).put("menuCheckList", menus).put("daouCouponList", gifts).put("paycoCouponList", paycos));
    }

    /** Checks the order against the server's own prices, coupons and points and places it. */
    static String pay(StandInServer s, StandInServer.Call call) throws Exception {
        JSONObject token = s.data.has("orderTokens") ? s.data.getJSONObject("orderTokens").optJSONObject(String.valueOf(call.param("infoToken"))) : null;
        String memberNo = call.param("memberNo");
        if (token == null || !token.getString("memberNo").equals(memberNo) || !token.getString("posCode").equals(call.param("posCode"))) {
            return refuse(s, "주문 정보가 만료되었습니다. 다시 주문해 주세요.");
        }
        JSONObject store = StoreRoutes.store(s, call.param("posCode"));
        boolean deliver = "deliver".equals(call.param("deliverySelect"));
        JSONArray orderList = call.body.getJSONArray("orderList"), soldOut = new JSONArray();
        long items = 0;
        for (int i = 0; i < orderList.length(); i++) {
            JSONObject line = orderList.getJSONObject(i), menu = MenuRoutes.menu(s, line.getString("menuCode"));
            if (menu == null || soldOut(s, menu, store)) soldOut.put(line.getString("menuCode"));
            else if (line.getLong("menuPrice") != Long.parseLong(menu.getString("price"))) return refuse(s, "메뉴 가격이 변경되었습니다.");
            else items += line.getLong("menuPrice") * line.getInt("menuCount");
        }
        if (soldOut.length() > 0) {
            return s.ok(new JSONObject().put("status", "soldout").put("errorMessage", "품절된 메뉴가 있습니다. 주문 정보를 다시 확인해 주세요.").put("soldOut_list", soldOut));
        }
        JSONArray gifts = new JSONArray(), used = call.body.getJSONArray("useDaouCouponList");
        long discount = 0;
        for (int i = 0; i < used.length(); i++) {
            JSONObject coupon = StandInServer.find(s.data.getJSONArray("mobileGifts"), "noCpn", used.getJSONObject(i).getString("noCpn"));
            if (coupon == null || !usable(coupon, memberNo) || !ordered(orderList, coupon.getString("itemCode"))) {
                return refuse(s, "사용할 수 없는 모바일 상품권입니다.");
            }
            discount += Long.parseLong(MenuRoutes.menu(s, coupon.getString("itemCode")).getString("price"));
            gifts.put(coupon.getString("noCpn"));
        }
        String paycoNo = call.param("usePaycoNoCpn");
        if (!paycoNo.isEmpty()) {
            JSONObject coupon = StandInServer.find(s.data.getJSONArray("coupons"), "couponNo", paycoNo);
            if (coupon == null || !usable(coupon, memberNo) || items - discount < coupon.getLong("conditionAmount")) {
                return refuse(s, "사용할 수 없는 쿠폰입니다.");
            }
            discount += coupon.getLong("dcPrice");
        }
        JSONObject settings = s.data.getJSONObject("orderSettings");
        long point = Long.parseLong(call.param("usePaycoPoint"));
        if (point > 0 && (point < settings.getLong("lessPoint") || point % 100 != 0 || point > points(s, memberNo))) return refuse(s, "사용할 수 없는 포인트입니다.");
        long delivery = deliver ? settings.getLong("deliveryPrice") : 0;
        long payPrice = Math.max(0, items - discount - point) + delivery;
        if (payPrice != Long.parseLong(call.param("payPrice"))) return refuse(s, "결제 금액이 일치하지 않습니다.");

        int seq = settings.getInt("nextOrderNo");
        settings.put("nextOrderNo", seq + 1);
        JSONObject order = new JSONObject(call.body.toString()).put("orderNo", StandInServer.now("yyyyMMdd") + String.format("%04d", seq))
                .put("storeNm", store.getString("storeNm")).put("items", items).put("deliveryFee", delivery).put("payPrice", payPrice)
                .put("giftCoupons", gifts);
        if ("kcpPay".equals(call.param("payWay"))) {
            JSONObject account = s.data.getJSONObject("kcpPay").optJSONObject(memberNo);
            JSONObject method = account == null ? null : StandInServer.find(account.getJSONArray("methods"), "PAY_ID", call.param("payId"));
            if (method == null || !"Y".equals(method.getString("ACTIVE_YN"))) return refuse(s, "사용할 수 없는 결제수단입니다.");
        }
        s.data.getJSONArray("orders").put(order);
        String payUrl = "";
        if (payPrice > 0 && "now".equals(call.param("paySelect"))) payUrl = PgRoutes.open(s, () -> complete(s, order));
        else complete(s, order);
        return s.ok(new JSONObject().put("status", "ok").put("orderNo", order.getString("orderNo")).put("payUrl", payUrl).put("paySelect", call.param("paySelect")));
    }

    /** A paid (or pay-at-store) order: coupons and points used, the receipt the order history lists. */
    static void complete(StandInServer s, JSONObject order) throws Exception {
        String memberNo = order.getString("memberNo");
        order.put("paid", true);
        s.data.getJSONObject("orderTokens").remove(order.getString("infoToken"));
        JSONArray gifts = order.getJSONArray("giftCoupons");
        for (int i = 0; i < gifts.length(); i++) {
            StandInServer.find(s.data.getJSONArray("mobileGifts"), "noCpn", gifts.getString(i)).put("isUsed", "Y").put("storeNm", order.getString("storeNm"))
                    .put("processingDt", LocalDate.now().toString());
        }
        if (!order.getString("usePaycoNoCpn").isEmpty()) {
            StandInServer.find(s.data.getJSONArray("coupons"), "couponNo", order.getString("usePaycoNoCpn")).put("couponUseYn", "Y")
                    .put("couponUseYmdt", StandInServer.now("yyyyMMddHHmmss")).put("tradeMerchantName", order.getString("storeNm"));
        }
        if (order.getLong("usePaycoPoint") > 0) {
            s.data.getJSONObject("pointAccounts").getJSONObject(memberNo).getJSONArray("trades").put(new JSONObject().put("daysAgo", 0)
                    .put("pointTradeMark", "MINUS").put("pointTradeTypeName", "사용").put("detailTradeReasonName", "주문 사용")
                    .put("tradePoint", order.getLong("usePaycoPoint")).put("tradeMerchantName", order.getString("storeNm")));
        }
        s.data.getJSONArray("receipts").put(new JSONObject().put("memberNo", memberNo).put("orderNo", order.getString("orderNo")).put("daysAgo", 0)
                .put("merchantCode", order.getString("posCode")).put("merchantName", order.getString("storeNm")).put("orderStatus", "승인")
                .put("orderAmount", order.getLong("payPrice") - order.getLong("deliveryFee")).put("deliveryFee", order.getLong("deliveryFee")));
    }

    static String refuse(StandInServer s, String message) throws Exception {
        return s.ok(new JSONObject().put("status", "error").put("errorMessage", message));
    }

    static boolean adult(StandInServer s, String memberNo) throws Exception {
        return MenuRoutes.has(s.data.getJSONArray("adultVerified"), memberNo);
    }

    static boolean soldOut(StandInServer s, JSONObject menu, JSONObject store) throws Exception {
        return !MenuRoutes.soldAt(menu, store) || "Y".equals(MenuRoutes.reply(s, menu, store).getString("soldOutYn"));
    }

    static boolean ordered(JSONArray orderList, String menuCode) throws Exception {
        for (int i = 0; i < orderList.length(); i++) {
            if (orderList.getJSONObject(i).getString("menuCode").equals(menuCode)) return true;
        }
        return false;
    }

    /** The member's point balance: earnings not yet expired less what was spent. */
    public static long points(StandInServer s, String memberNo) throws Exception {
        JSONObject account = s.data.getJSONObject("pointAccounts").optJSONObject(memberNo);
        long rest = 0;
        JSONArray trades = account == null ? new JSONArray() : account.getJSONArray("trades");
        for (int i = 0; i < trades.length(); i++) {
            JSONObject t = trades.getJSONObject(i);
            if (!"PLUS".equals(t.getString("pointTradeMark"))) rest -= t.getLong("tradePoint");
            else if (t.getInt("validDays") >= t.getInt("daysAgo")) rest += t.getLong("tradePoint");
        }
        return rest;
    }

    /** The coupons of data[key] the member can use at checkout. */
    static JSONObject[] mine(StandInServer s, String key, String memberNo) throws Exception {
        JSONArray all = s.data.getJSONArray(key), found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (usable(all.getJSONObject(i), memberNo)) found.put(all.get(i));
        }
        JSONObject[] out = new JSONObject[found.length()];
        for (int i = 0; i < out.length; i++) out[i] = found.getJSONObject(i);
        return out;
    }

    /**
     * A coupon the member can use at checkout: a membership coupon with a discount still active, or a
     * mobile gift coupon of the own channel (the others are used at the store) unused and unexpired.
     */
    static boolean usable(JSONObject coupon, String memberNo) throws Exception {
        if (!coupon.getString("memberNo").equals(memberNo)) return false;
        return coupon.has("couponNo") ? coupon.has("dcPrice") && CouponRoutes.isActive(coupon) : "S".equals(coupon.getString("cpnChannel"))
                && !"Y".equals(coupon.optString("isUsed")) && coupon.getString("validEndDt").compareTo(LocalDate.now().toString()) >= 0;
    }

    static JSONArray list(StandInServer s, String key) throws Exception {
        if (!s.data.has(key)) s.data.put(key, new JSONArray());
        return s.data.getJSONArray(key);
    }

    /** The member's in-house pay account (the call's memberNo and user_id, when sent, must agree). */
    static JSONObject account(StandInServer s, StandInServer.Call call) throws Exception {
        String user = call.param("user_id");
        if (!s.isMember(call.param("memberNo")) || user != null && !user.equals(call.param("memberNo"))) return null;
        return s.data.getJSONObject("kcpPay").optJSONObject(call.param("memberNo"));
    }

    static JSONObject method(StandInServer s, StandInServer.Call call) throws Exception {
        JSONObject account = account(s, call);
        JSONObject method = account == null ? null : StandInServer.find(account.getJSONArray("methods"), "PAY_ID", call.param("pay_id"));
        return method != null && method.getString("REG_DT").equals(call.param("reg_dt")) ? method : null;
    }

    /** The KCP page for one request of the member. */
    static String kcpPage(StandInServer s, StandInServer.Call call, String kind) throws Exception {
        JSONArray requests = list(s, "kcpRequests");
        requests.put(new JSONObject().put("kind", kind).put("memberNo", call.param("memberNo"))
                .put("payType", String.valueOf(call.param("site_use_pay_type"))).put("payId", String.valueOf(call.param("pay_id"))));
        return s.url() + "/kcp/page?req=" + (requests.length() - 1);
    }

    static String kcp(StandInServer s, JSONObject result) throws Exception {
        return s.envelope("kcp", result);
    }

    /** An address under the app's own scheme. */
    static String app(StandInServer s, String path) throws Exception {
        return s.data.getJSONObject("orderSettings").getString("appScheme") + path;
    }

    static String enc(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }
}
