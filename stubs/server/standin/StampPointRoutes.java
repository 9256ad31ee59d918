package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the PAYCO membership stamp and point endpoints (through the app envelope). data.json
 * "stampCards" and "pointAccounts" hold one card / account per member; their dates are days back from
 * today ("daysAgo") and days of validity ("validDays"), so that periods hold whenever the tests run.
 */
public class StampPointRoutes {
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter YMDT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static void register(StandInServer s) {
        s.routes.put("/api/membership/stamp/holdList", call -> {
            JSONObject card = s.data.getJSONObject("stampCards").optJSONObject(call.param("memberNo"));
            List<JSONObject> holds = new ArrayList<>();
            if (card != null && card.getString("promotionEndDate").compareTo(call.param("startYmd")) >= 0
                    && card.getString("promotionStartDate").compareTo(call.param("endYmd")) <= 0) {
                JSONObject hold = new JSONObject(card.toString());
                hold.remove("stamps");
                hold.remove("trades");
                holds.add(hold.put("stampCount", held(card).size()));
            }
            return s.membership(new JSONObject().put("totalCount", holds.size()).put("holdList", call.page(new JSONArray(holds), "perPage")));
        });
        s.routes.put("/api/membership/stamp/expiryList", call -> {
            JSONObject card = s.data.getJSONObject("stampCards").optJSONObject(call.param("memberNo"));
            if (card == null || !card.getString("stampId").equals(call.param("stampId"))) return s.refusal(4004, "스탬프 정보가 없습니다.");
            String soon = LocalDate.now().plusDays(Integer.parseInt(call.param("expiryDay"))).format(YMDT);
            int expiring = 0;
            for (JSONObject stamp : held(card)) {
                if (stamp.getString("expiryYmdt").compareTo(soon) <= 0) expiring++;
            }
            return s.membership(new JSONObject().put("stampId", card.getString("stampId"))
                    .put("stampExpiryCount", expiring).put("stampingList", new JSONArray(held(card))));
        });
        s.routes.put("/api/membership/stamp/tradeList", call -> {
            JSONObject card = s.data.getJSONObject("stampCards").optJSONObject(call.param("memberNo"));
            if (card == null) return s.refusal(4004, "스탬프 정보가 없습니다.");
            List<JSONObject> rows = trades(call, card.getJSONArray("trades"));
            return s.membership(new JSONObject().put("totalCount", rows.size()).put("tradeList", call.page(new JSONArray(rows), "perPage")));
        });
        s.routes.put("/api/membership/point/balance", call -> {
            JSONObject account = s.data.getJSONObject("pointAccounts").optJSONObject(call.param("memberNo"));
            if (account == null) return s.refusal(4005, "포인트 계정이 없습니다.");
            LocalDate today = LocalDate.now();
            LocalDate last = today.plusDays(Integer.parseInt(call.param("expirePeriod")) - 1);
            int rest = 0, expiring = 0;
            JSONArray expiries = new JSONArray();
            JSONArray all = account.getJSONArray("trades");
            for (int i = 0; i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                boolean plus = "PLUS".equals(t.getString("pointTradeMark"));
                LocalDate end = plus ? today.minusDays(t.getInt("daysAgo") - t.getInt("validDays")) : null;
                if (end == null || !end.isBefore(today)) rest += plus ? t.getInt("tradePoint") : -t.getInt("tradePoint");
                if (end != null && !end.isBefore(today) && !end.isAfter(last)) {
                    expiring += t.getInt("tradePoint");
                    expiries.put(new JSONObject().put("date", end.format(YMD)).put("point", t.getInt("tradePoint")));
                }
            }
            JSONObject point = new JSONObject().put("accountTypeCode", call.param("accountTypeCode"))
                    .put("cardNo", account.getString("cardNo")).put("restPoint", rest).put("extinctionExpectPoint", expiring);
            return s.membership(new JSONObject().put("pointList", new JSONArray().put(point)).put("pointExpiryList", expiries));
        });
        s.routes.put("/api/membership/point/history", call -> {
            JSONObject account = s.data.getJSONObject("pointAccounts").optJSONObject(call.param("memberNo"));
            if (account == null) return s.refusal(4005, "포인트 계정이 없습니다.");
            List<JSONObject> rows = trades(call, account.getJSONArray("trades"));
            for (JSONObject t : rows) {
                if (t.has("validDays")) {
                    t.put("validEndDate", LocalDate.now().minusDays(t.getInt("daysAgo") - t.getInt("validDays")).format(YMD) + "235959");
                }
            }
            return s.membership(new JSONObject().put("totalCount", rows.size()).put("tradeList", call.page(new JSONArray(rows), "perPage")));
        });
    }

    /** The card's stamps not yet expired, oldest first, each with its register and expiry time. */
    static List<JSONObject> held(JSONObject card) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray stamps = card.getJSONArray("stamps");
        for (int i = 0; i < stamps.length(); i++) {
            JSONObject stamp = stamps.getJSONObject(i);
            LocalDate saved = LocalDate.now().minusDays(stamp.getInt("daysAgo"));
            LocalDate expiry = saved.plusDays(stamp.getInt("validDays"));
            if (expiry.isBefore(LocalDate.now())) continue;
            out.add(new JSONObject().put("stampId", card.getString("stampId")).put("stampingSeq", i + 1)
                    .put("registerYmdt", saved.format(YMDT) + " 12:00:00").put("expiryYmdt", expiry.format(YMDT) + " 23:59:59"));
        }
        out.sort((a, b) -> a.optString("registerYmdt").compareTo(b.optString("registerYmdt")));
        return out;
    }

    /** The trades dated within the requested startYmd..endYmd, newest first, with their tradeDate. */
    static List<JSONObject> trades(StandInServer.Call call, JSONArray all) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = new JSONObject(all.getJSONObject(i).toString());
            String day = LocalDate.now().minusDays(t.getInt("daysAgo")).format(YMD);
            if (day.compareTo(call.param("startYmd")) >= 0 && day.compareTo(call.param("endYmd")) <= 0) {
                out.add(t.put("tradeDate", day + "120000"));
            }
        }
        out.sort((a, b) -> b.optString("tradeDate").compareTo(a.optString("tradeDate")));
        return out;
    }
}
