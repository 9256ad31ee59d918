package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app API's event endpoints and the winners page: data.json "events", each with its
 * period; "winners" maps a member to the prize won. Ongoing (P) and ended (E) follow the clock.
 */
public class EventRoutes {
    public static void register(StandInServer s) {
        s.routes.put("/api/event/list", call -> {
            String now = StandInServer.now("yyyy-MM-dd HH:mm:ss");
            boolean ended = "E".equals(call.param("requestType"));
            List<JSONObject> rows = new ArrayList<>();
            JSONArray events = s.data.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                boolean over = e.getString("eventEndDateTime").compareTo(now) < 0;
                if (ended ? over : !over && e.getString("eventStartDateTime").compareTo(now) <= 0) {
                    rows.add(reply(s, e, call.param("memberNo"), !over));
                }
            }
            return s.ok(new JSONObject().put("totalCnt", rows.size()).put("responseEventList", call.page(new JSONArray(rows), "perPage")));
        });
        s.routes.put("/api/event/detail", call -> {
            String now = StandInServer.now("yyyy-MM-dd HH:mm:ss");
            JSONObject e = StandInServer.find(s.data.getJSONArray("events"), "idx", call.param("idx"));
            if (e == null) return s.error(404, "이벤트를 찾을 수 없습니다.");
            return s.ok(reply(s, e, call.param("memberNo"), e.getString("eventEndDateTime").compareTo(now) >= 0));
        });
        s.routes.put("/web/event/winners", call -> {
            StringBuilder html = new StringBuilder("<html><body><ul>");
            JSONArray events = s.data.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                JSONObject winners = e.optJSONObject("winners");
                if (winners == null || !String.valueOf(e.getInt("idx")).equals(call.param("idx"))) continue;
                for (Iterator<String> it = winners.keys(); it.hasNext(); ) {
                    String member = it.next();
                    html.append("<li>").append(member.substring(0, 3)).append("***** ").append(winners.getString(member)).append("</li>");
                }
            }
            return html.append("</ul></body></html>").toString();
        });
    }

    /** The event as the member sees it: whether it runs, the winners page, and whether the member won. */
    private static JSONObject reply(StandInServer s, JSONObject e, String memberNo, boolean running) throws Exception {
        JSONObject out = new JSONObject(e.toString());
        out.remove("winners");
        out.put("eventIngYn", running ? "Y" : "N");
        JSONObject winners = e.optJSONObject("winners");
        if (winners != null) {
            out.put("winnerNoticeYn", "Y").put("winnerNoticeURL", s.url() + "/web/event/winners?idx=" + e.getInt("idx"));
            out.put("myWinYn", winners.has(memberNo) ? "Y" : "N").put("myWinProd", winners.optString(memberNo));
        }
        return out;
    }
}
