package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gift card endpoints: mobile gift cards for sale (banners, paged list), gift orders (paid through
 * the PG stand-in, then kept in "mobileGiftOrders"), paper gift items and paper gift requests (kept in
 * "paperGiftOrders").
 */
public class GiftRoutes {
    public static void register(StandInServer s) throws Exception {
        s.routes.put("/api/gift/banners", call -> s.ok(new JSONObject().put("bannerList", s.data.getJSONArray("giftBanners"))));
        s.routes.put("/api/gift/list", call -> {
            JSONArray all = s.data.getJSONArray("giftCards");
            return s.ok(new JSONObject().put("totalCnt", all.length()).put("responseMobileGiftItemInfoList", call.page(all, "perPage")));
        });
        s.routes.put("/api/gift/order", call -> {
            JSONObject card = StandInServer.find(s.data.getJSONArray("giftCards"), "itemCode", call.param("menuCode"));
            int count = Integer.parseInt(call.param("count"));
            boolean gift = "gift".equals(call.param("giftSelect"));
            JSONArray phones = gift ? call.body.optJSONArray("giftPhone_list") : new JSONArray();
            if (card == null) return s.error(404, "판매하지 않는 상품권입니다.");
            if (count < 1 || count > 10) return s.error(400, "수량은 1개에서 10개까지입니다.");
            if (gift && (phones == null || phones.length() < 1 || phones.length() > 10 || call.param("giftMemo").trim().isEmpty()))
                return s.error(400, "받는 분과 메시지를 확인해 주세요.");
            int total = count * Math.max(1, phones.length());
            JSONObject order = new JSONObject().put("paymentNumber", StandInServer.now("yyyyMMddHHmmssSSS"))
                    .put("memberNo", call.param("memberNo")).put("itemCode", card.getString("itemCode"))
                    .put("giftNm", card.getString("giftNm")).put("price", card.getLong("price")).put("orderCnt", total)
                    .put("orderPrice", card.getLong("price") * total).put("orderType", gift ? "O" : "S")
                    .put("payWay", call.param("payWay")).put("recipients", phones)
                    .put("giftSendMsg", gift ? call.param("giftMemo") : "").put("purchaseDt", StandInServer.now("yyyy-MM-dd HH:mm:ss"));
            return s.ok(new JSONObject().put("payUrl", PgRoutes.open(s, () -> s.data.getJSONArray("mobileGiftOrders").put(order.put("orderStatus", "C")))));
        });
        s.routes.put("/api/paperGift/items", call -> s.ok(new JSONObject().put("responsePaperGiftItemList", s.data.getJSONArray("paperGiftItems"))));
        s.routes.put("/api/paperGift/order", call -> {
            JSONArray items = call.body.getJSONArray("orderItemList");
            long count = 0, price = 0;
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i), known = StandInServer.find(s.data.getJSONArray("paperGiftItems"), "itemCode", item.getString("itemCode"));
                if (known == null || known.getLong("price") != item.getLong("price") || item.getLong("quantity") < 1)
                    return s.error(400, "신청할 수 없는 상품권입니다.");
                count += item.getLong("quantity");
                price += known.getLong("price") * item.getLong("quantity");
            }
            if (count < 3) return s.error(400, "지류 상품권은 3장 이상 신청할 수 있습니다.");
            if (count != call.body.getLong("orderCnt") || price != call.body.getLong("orderPrice")) return s.error(400, "신청 금액이 맞지 않습니다.");
            boolean company = "C".equals(call.param("buyerType")), receipt = "Y".equals(call.param("issueReceiptType"));
            String required = "buyerNm,buyerPhoneNo,zipCode,pickUpRoadAddr,pickUpAddrDesc" + (company ? ",businessRegistNo,companyName,department" : "")
                    + (receipt ? ",receiptEmail" : "") + (company && receipt ? ",representativeNm,businessAddr,businessCondition,businessType" : "");
            for (String key : required.split(","))
                if (call.param(key) == null || call.param(key).trim().isEmpty()) return s.error(400, "필수 항목이 비어 있습니다: " + key);
            JSONArray orders = s.data.getJSONArray("paperGiftOrders");
            String orderNumber = "P" + (1000001 + orders.length());
            orders.put(new JSONObject(call.body.toString()).put("orderNumber", orderNumber).put("orderStatus", "A")
                    .put("orderDt", StandInServer.now("yyyy-MM-dd HH:mm:ss")));
            return s.ok(new JSONObject().put("orderNumber", orderNumber));
        });
    }
}
