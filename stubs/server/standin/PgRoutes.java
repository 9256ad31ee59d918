package standin;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the PG's payment page behind a payUrl: a plain billing stand-in. The page sends the
 * app its pay_result URL: unpaid, with the unpaid message of data.json "pg", unless a test's own call
 * {@link #setPaid} marked the payment paid; then pay_ok, and what the payment was opened with is done.
 */
public class PgRoutes {
    /** What a payment does once it is paid (records a gift order, completes a cart order). */
    public interface Paid {
        void run() throws Exception;
    }

    public static void register(StandInServer s) {
        // the PG page, and the addresses the app loads when the card app (ISP: "a", app-to-app: "approval_key") returns
        String[][] pages = {{"/pg/pay", "tid"}, {"/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp", "a"}, {"/app.do", "approval_key"}};
        for (String[] page : pages) s.routes.put(page[0], call -> {
            JSONObject payment = payments(s).optJSONObject(call.param(page[1]));
            if (payment == null) return "<html><body>unknown payment</body></html>";
            JSONObject pg = s.data.getJSONObject("pg");
            String next = OrderRoutes.app(s, "/pay_result") + "?status=pay_cancel&message="
                    + java.net.URLEncoder.encode(pg.getString("unpaidMessage"), "UTF-8");
            if (payment.getBoolean("paid")) {
                next = OrderRoutes.app(s, "/pay_result") + "?status=pay_ok&message=";
                if (payment.has("onPaid")) ((Paid) payment.remove("onPaid")).run();
            }
            return "<html><body><a id=\"next\" href=\"" + next + "\">next</a>"
                    + "<script>location.replace(document.getElementById('next').href)</script></body></html>";
        });
    }

    /** Opens a payment whose paid is run once it is paid; gives its payUrl. */
    public static String open(StandInServer s, Paid paid) throws Exception {
        String tid = UUID.randomUUID().toString();
        payments(s).put(tid, new JSONObject().put("paid", false).put("onPaid", paid));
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
