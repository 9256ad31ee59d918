package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member pages' endpoints: the PAYCO OpenAPI profile, e-mail and ticket calls (Bearer token) and the ticket pages,
 * withdrawal, invitation, delivery addresses, receipts (and the receipt page) and gift orders, over data.json.
 */
public class MyPageRoutes {
    public static void register(StandInServer s) {
        // PAYCO OpenAPI: plain JSON {code, ...}; the member is the one the Bearer token was issued to
        s.routes.put("/payco/member/profile", call -> {
            JSONObject member = member(s, call);
            if (member == null) return refused();
            JSONObject profile = new JSONObject();
            for (String key : new String[] {"idNo", "id", "name", "nickName", "email", "cellphoneNumber", "birthday", "gender"}) {
                profile.put(key, member.opt(key));
            }
            return new JSONObject().put("code", 0).put("member", profile);
        });
        s.routes.put("/payco/member/email", call -> {
            JSONObject member = member(s, call);
            if (member == null) return refused();
            String email = call.body.getJSONObject("member").optString("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return new JSONObject().put("code", 400).put("message", "invalid email");
            }
            member.put("email", email);
            return new JSONObject().put("code", 0);
        });
        // each ticket opens its page on the sign-in host, a plain form for one of the member's fields that ends at the
        // callbackUrl the ticket was asked for; the password check takes the member's password, the changes keep the new value
        String[][] ticketPages = {{"/payco/ticket/password", "/change-password", "비밀번호 변경", "password"},
                {"/payco/ticket/phone", "/change-cellphone-number", "휴대폰 번호 변경", "cellphoneNumber"},
                {"/payco/ticket/confirmPassword", "/confirm-password", "비밀번호 확인", null}};
        for (String[] ticketPage : ticketPages) {
            s.routes.put(ticketPage[0], call -> {
                if (member(s, call) == null) return refused();
                String ticket = "ticket-" + UUID.randomUUID();
                PaycoIdRoutes.tokens(s).put("ticket:" + ticket, new JSONObject().put("page", ticketPage[1]).put("callbackUrl", call.param("callbackUrl")));
                return new JSONObject().put("code", 0).put("ticket", ticket);
            });
            s.routes.put(ticketPage[1], call -> {
                JSONObject issued = PaycoIdRoutes.tokens(s).optJSONObject("ticket:" + call.param("ticket"));
                if (issued == null || !ticketPage[1].equals(issued.getString("page"))) return null;
                JSONObject member = s.data.getJSONObject("member");
                String form = "<form method=\"post\"><input name=\"value\"" + ("cellphoneNumber".equals(ticketPage[3]) ? "" : " type=\"password\"")
                        + "><button>확인</button></form>";
                if (!"POST".equals(call.method)) return StandInServer.page(ticketPage[2], form);
                if (ticketPage[3] != null) {
                    member.put(ticketPage[3], call.param("value"));
                } else if (!member.getString("password").equals(call.param("value"))) {
                    return StandInServer.page(ticketPage[2], "<p>비밀번호가 일치하지 않습니다.</p>" + form);
                }
                return StandInServer.next(issued.getString("callbackUrl"));
            });
        }

        // PAYCO membership through the app API
        s.routes.put("/api/membership/withdraw", call -> {
            JSONObject member = s.data.getJSONObject("member");
            if (!s.isMember(call.param("memberNo"))) {
                return s.refusal(1, "unknown member");
            }
            member.put("withdrawn", true);
            return s.membership(new JSONObject());
        });
        s.routes.put("/api/membership/invitation", call -> {
            JSONObject member = s.data.getJSONObject("member");
            if (!s.isMember(call.param("memberNo"))) return s.error(1, "unknown member");
            return s.ok(new JSONObject().put("code", 0).put("message", "")
                    .put("invitationCode", member.getString("invitationCode"))
                    .put("result", s.data.getJSONObject("invitation")));
        });
        s.routes.put("/api/membership/receipt/list", call -> {
            // orders of the period startYmd..endYmd, newest first
            String start = call.param("startYmd"), end = call.param("endYmd");
            JSONArray found = new JSONArray(), all = s.data.getJSONArray("receipts");
            for (int i = 0; i < all.length(); i++) {
                JSONObject receipt = new JSONObject(all.get(i).toString());
                Date when = new Date(System.currentTimeMillis() - receipt.getLong("daysAgo") * 86400000L);
                String ymd = new SimpleDateFormat("yyyyMMdd").format(when);
                if (!receipt.get("memberNo").equals(call.param("memberNo")) || ymd.compareTo(start) < 0 || ymd.compareTo(end) > 0) continue;
                receipt.put("orderYmdt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when));
                found.put(receipt);
            }
            return s.membership(new JSONObject().put("orderHistory", call.page(new JSONArray(InfoRoutes.sorted(found, "orderYmdt")), "perPage")).put("totalCount", found.length())
                    .put("queryDate", StandInServer.now("yyyyMMddHHmmss")));
        });
        s.routes.put("/api/membership/receipt", call -> {
            if (StandInServer.find(mine(s, "receipts", call), "orderNo", call.param("orderNo")) == null) {
                return s.refusal(404, "no such order");
            }
            String token = "receipt-" + UUID.randomUUID();
            PaycoIdRoutes.tokens(s).put("receipt:" + token, call.param("orderNo"));
            return s.membership(new JSONObject().put("token", token));
        });
        // the receipt page its token opens (a Bearer token)
        s.routes.put("/membership/receipt.nhn", call -> {
            String token = String.valueOf(call.headers.get("authorization")).replace("Bearer ", "");
            JSONObject r = StandInServer.find(s.data.getJSONArray("receipts"), "orderNo", PaycoIdRoutes.tokens(s).optString("receipt:" + token));
            return r == null ? null : StandInServer.page("주문 내역", "<p>" + r.getString("merchantName") + " " + r.getString("orderNo") + "</p><p>"
                    + r.getString("orderStatus") + " " + (r.getLong("orderAmount") + r.getLong("deliveryFee")) + "원</p>");
        });

        // the app API: the member's gift orders
        s.routes.put("/api/gift/mobileOrders", call -> {
            // the list rows are flat, without the coupons
            JSONArray found = mine(s, "mobileGiftOrders", call);
            for (int i = 0; i < found.length(); i++) {
                JSONObject order = new JSONObject(found.get(i).toString());
                order.remove("coupons");
                found.put(i, order);
            }
            return s.ok(new JSONObject().put("orderHistoryMobileList", call.page(found, "perPage")).put("totalCnt", found.length()));
        });
        s.routes.put("/api/gift/mobileOrderDetail", call -> {
            JSONObject order = StandInServer.find(mine(s, "mobileGiftOrders", call), "paymentNumber", call.param("paymentNumber"));
            if (order == null) return s.error(404, "no such order");
            order = new JSONObject(order.toString());
            return s.ok(new JSONObject().put("orderHistoryMobileDetailList", order.remove("coupons"))
                    .put("orderHistoryMobile", order));
        });
        s.routes.put("/api/gift/paperOrders", call -> {
            JSONArray found = mine(s, "paperGiftOrders", call);
            return s.ok(new JSONObject().put("responsePaperGiftOrderList", call.page(found, "perPage")).put("totalCnt", found.length()));
        });
        s.routes.put("/api/gift/paperOrderDetail", call -> {
            JSONObject order = StandInServer.find(mine(s, "paperGiftOrders", call), "orderNumber", call.param("orderNumber"));
            if (order == null) return s.error(404, "no such order");
            order = new JSONObject(order.toString());
            return s.ok(order.put("responsePaperGiftOrderItem", order.remove("items")));
        });
    }

    /** The member of the call's Bearer token, unless withdrawn. */
    static JSONObject member(StandInServer s, StandInServer.Call call) throws Exception {
        JSONObject member = s.data.getJSONObject("member");
        return member.getString("memberNo").equals(PaycoIdRoutes.memberOf(s, call)) && !member.optBoolean("withdrawn") ? member : null;
    }

    static JSONObject refused() throws Exception {
        return new JSONObject().put("code", 401).put("message", "invalid access token");
    }

    /** The entries of data[key] that belong to the call's memberNo. */
    static JSONArray mine(StandInServer s, String key, StandInServer.Call call) throws Exception {
        JSONArray found = new JSONArray(), all = s.data.getJSONArray(key);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).get("memberNo").toString().equals(call.param("memberNo"))) found.put(all.get(i));
        }
        return found;
    }
}
