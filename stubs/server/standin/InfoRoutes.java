package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The side menu's endpoints: notices (paged, newest first), usage guides, the terms and policy pages
 * ("termsPages"), and from the PAYCO membership the member summary, the push history (paged, newest
 * first) and the push consent.
 */
public class InfoRoutes {
    public static void register(StandInServer s) {
        s.routes.put("/api/notice/list", call -> {
            JSONArray notices = new JSONArray();
            for (JSONObject n : sorted(s.data.getJSONArray("notices"), "idx")) {
                notices.put(new JSONObject().put("idx", n.get("idx")).put("title", n.get("title")).put("regDt", n.get("regDt")));
            }
            return s.ok(new JSONObject().put("totalCnt", notices.length()).put("responseNoticeList", call.page(notices, "perPage")));
        });
        s.routes.put("/api/notice/detail", call -> {
            JSONObject n = StandInServer.find(s.data.getJSONArray("notices"), "idx", call.param("idx"));
            return n == null ? s.error(404, "공지사항을 찾을 수 없습니다.") : s.ok(n);
        });
        s.routes.put("/api/useInfo/list", call -> s.ok(new JSONObject().put("list", s.data.getJSONArray("useInfos"))));
        s.routes.put("/customer/", call -> {
            JSONObject page = s.data.getJSONObject("termsPages").optJSONObject(call.path);
            return page == null ? null : StandInServer.page(page.getString("title"), page.getString("body"));
        });

        s.routes.put("/api/membership/push/list", call -> {
            if (!s.isMember(call.param("memberKey"))) return refusal(s);
            List<JSONObject> pushes = sorted(s.data.getJSONArray("pushes"), "completeYmdt");
            int pageSize = Integer.parseInt(call.param("pageSize"));
            return s.membership(new JSONObject().put("totalCount", pushes.size())
                    .put("totalPage", (pushes.size() + pageSize - 1) / pageSize)
                    .put("resultList", call.page(new JSONArray(pushes), "pageSize")));
        });
        s.routes.put("/api/membership/push/config", call ->
                s.isMember(call.param("memberKey")) ? s.membership(s.data.getJSONObject("pushConfig")) : refusal(s));
        s.routes.put("/api/membership/push/configUpdate", call -> {
            if (!s.isMember(call.param("memberKey"))) return refusal(s);
            JSONObject config = s.data.getJSONObject("pushConfig");
            for (String key : new String[] {"pushReceiveYn", "adReceiveYn", "nightReceiveYn"}) {
                if (!"Y".equals(call.param(key)) && !"N".equals(call.param(key))) return refusal(s);
                config.put(key, call.param(key));
            }
            return s.membership(config);
        });
    }

    /** The membership's own refusal inside a well-formed app reply. */
    private static String refusal(StandInServer s) throws Exception {
        return s.refusal(400, "잘못된 요청입니다.");
    }

    /** The entries, newest (largest key) first. */
    static List<JSONObject> sorted(JSONArray array, String key) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optJSONObject(i));
        list.sort(Comparator.comparing((JSONObject o) -> o.optString(key).length())
                .thenComparing(o -> o.optString(key)).reversed());
        return list;
    }
}
