package standin;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the PG's payment page behind a payUrl: a plain billing stand-in. The page sends the
 * app its pay_result URL (data.json "pg"): unpaid, with the unpaid message, unless a test's own call
 * {@link #setPaid} marked the payment paid; then pay_ok, and the order is recorded as paid.
 */
public class PgRoutes {
    public static void register(StandInServer s) {
        s.routes.put("/pg/pay", call -> {
            JSONObject payment = payments(s).optJSONObject(call.param("tid"));
            if (payment == null) return "<html><body>unknown payment</body></html>";
            JSONObject pg = s.data.getJSONObject("pg");
            String next = pg.getString("returnUrl") + "?status=pay_cancel&message="
                    + java.net.URLEncoder.encode(pg.getString("unpaidMessage"), "UTF-8");
            if (payment.getBoolean("paid")) {
                next = pg.getString("returnUrl") + "?status=pay_ok&message=";
                if (!payment.optBoolean("recorded")) {
                    s.data.getJSONArray(payment.getString("orders")).put(payment.getJSONObject("order").put("orderStatus", "C"));
                    payment.put("recorded", true);
                }
            }
            return "<html><body><a id=\"next\" href=\"" + next + "\">next</a>"
                    + "<script>location.replace(document.getElementById('next').href)</script></body></html>";
        });
    }

    /** Opens a payment for an order that goes into the data list named orders once paid; gives its payUrl. */
    public static String open(StandInServer s, JSONObject order, String orders) throws Exception {
        String tid = UUID.randomUUID().toString();
        payments(s).put(tid, new JSONObject().put("order", order).put("orders", orders).put("paid", false));
        return s.url() + "/pg/pay?tid=" + tid;
    }

    /** A test's own call: the payment behind payUrl is paid. */
    public static void setPaid(StandInServer s, String payUrl) throws Exception {
        payments(s).getJSONObject(payUrl.substring(payUrl.indexOf("tid=") + 4)).put("paid", true);
    }

    private static JSONObject payments(StandInServer s) throws Exception {
        JSONObject payments = s.data.optJSONObject("payments");
        if (payments == null) s.data.put("payments", payments = new JSONObject());
        return payments;
    }
}
