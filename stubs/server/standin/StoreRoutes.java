/*
 * register adds one handler per path to the server's route table. Most handlers read their values
 * through call.param and answer with s.ok or s.error; the Kakao routes return bare Kakao-shaped
 * objects, and the postal route returns an HTML page. Every handler works directly on the shared
 * s.data document, and the action-log, address-delete and address-save routes change it in place,
 * so later calls see their effects. Store lists go through withDistance, which copies each store
 * before adding its rounded distance, so the stored entries never gain a distance field.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app API's stores and delivery addresses, the postal search page and the Kakao Local
 * REST API (address search, coordinates to address) over data.json's "stores", "deliveryAddresses",
 * "recentStores" and "kakao". Distances are great-circle kilometres from the request's point.
 */
public class StoreRoutes {
    public static void register(StandInServer s) {
        // one store by posCode (STORE_INFO = storeCheckApi)
        s.routes.put("/api/store/info", call -> {
            JSONObject store = store(s, call.param("posCode"));
            return store == null ? s.error(404, "매장 정보가 없습니다.") : s.ok(copy(store));
        });
        // stores by name, paged, nearest first when the caller knows where it is
        s.routes.put("/api/store/search", call -> {
            String name = call.param("storeNm") == null ? "" : call.param("storeNm").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject store : stores(s)) {
                if (store.getString("storeNm").contains(name)) found.add(withDistance(store, call.param("lat"), call.param("lon")));
            }
            found.sort(Comparator.comparingDouble(o -> o.optDouble("distance", 0)));
            return s.ok(new JSONObject().put("totalCnt", found.size()).put("getStoreList", call.page(new JSONArray(found), "perPage")));
        });
        // stores within 3 km and the member's recently used stores
        s.routes.put("/api/store/nearby", call -> {
            JSONArray near = new JSONArray();
            double lat = Double.parseDouble(call.param("lat")), lon = Double.parseDouble(call.param("lon"));
            if (lat > 0 && lon > 0) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject store : stores(s)) {
                    JSONObject o = withDistance(store, call.param("lat"), call.param("lon"));
                    if (o.getDouble("distance") <= 3) found.add(o);
                }
                found.sort(Comparator.comparingDouble(o -> o.optDouble("distance")));
                found.forEach(near::put);
            }
            JSONArray recent = new JSONArray();
            JSONArray codes = s.data.getJSONObject("recentStores").optJSONArray(call.param("memberNo"));
            for (int i = 0; codes != null && i < codes.length(); i++) {
                recent.put(withDistance(store(s, codes.getString(i)), call.param("lat"), call.param("lon")));
            }
            return s.ok(new JSONObject().put("nearStoreInfoList", near).put("recentStoreInfoList", recent));
        });
        // delivery stores for a point: type "Y" inside a store's delivery radius, "N" up to twice it
        s.routes.put("/api/store/byLocation", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject store : stores(s)) {
                if (!store.getString("storeCharacteristic").contains("배달")) continue;
                JSONObject o = withDistance(store, call.param("latitude"), call.param("longitude"));
                double radius = store.getDouble("deliveryRadiusKm");
                if (o.getDouble("distance") <= radius * 2) found.add(o.put("storeType", o.getDouble("distance") <= radius ? "Y" : "N"));
            }
            found.sort(Comparator.comparingDouble(o -> o.optDouble("distance")));
            return s.ok(new JSONObject().put("data", new JSONArray(found)));
        });
        // the action log (102 address confirmed, 113 pick-up store chosen, coupon actions); 113 makes the store recent
        s.routes.put("/api/common/actionLog", call -> {
            JSONArray logs = s.data.optJSONArray("actionLogs");
            if (logs == null) s.data.put("actionLogs", logs = new JSONArray());
            logs.put(new JSONObject(call.body.toString()));
            String memberNo = call.param("memberNo");
            if ("113".equals(call.param("actionNo")) && store(s, call.param("posCode")) != null && !memberNo.isEmpty()) {
                JSONArray recent = s.data.getJSONObject("recentStores").optJSONArray(memberNo);
                JSONArray updated = new JSONArray().put(call.param("posCode"));
                for (int i = 0; recent != null && i < recent.length() && updated.length() < 5; i++) {
                    if (!recent.getString(i).equals(call.param("posCode"))) updated.put(recent.getString(i));
                }
                s.data.getJSONObject("recentStores").put(memberNo, updated);
            }
            return s.ok(new JSONObject());
        });

        // the member's delivery addresses, newest first, paged
        s.routes.put("/api/addr/list", call -> {
            if (!s.isMember(call.param("memberNo"))) return s.error(401, "로그인이 필요합니다.");
            List<JSONObject> mine = addresses(s, call.param("memberNo"));
            return s.ok(new JSONObject().put("totalCnt", mine.size()).put("deliveryAddresseList", call.page(new JSONArray(mine), "perPage")));
        });
        s.routes.put("/api/addr/delete", call -> {
            if (!s.isMember(call.param("memberNo"))) return s.error(401, "로그인이 필요합니다.");
            JSONArray all = s.data.getJSONArray("deliveryAddresses");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                if (a.getString("memberNo").equals(call.param("memberNo")) && String.valueOf(a.getLong("idx")).equals(call.param("idx"))) {
                    all.remove(i);
                    return s.ok(new JSONObject());
                }
            }
            return s.error(404, "삭제할 주소가 없습니다.");
        });
        // saves an address (the same address and detail again moves to the top)
        s.routes.put("/api/addr/save", call -> {
            if (!s.isMember(call.param("memberNo"))) return s.error(401, "로그인이 필요합니다.");
            if (call.param("deliveryRoadAddr").isEmpty() || call.param("deliveryAddrDesc").isEmpty()) return s.error(400, "주소를 입력해 주세요.");
            JSONArray all = s.data.getJSONArray("deliveryAddresses");
            long next = 1;
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject a = all.getJSONObject(i);
                next = Math.max(next, a.getLong("idx") + 1);
                if (a.getString("memberNo").equals(call.param("memberNo")) && a.getString("deliveryRoadAddr").equals(call.param("deliveryRoadAddr"))
                        && a.getString("deliveryAddrDesc").equals(call.param("deliveryAddrDesc"))) all.remove(i);
            }
            all.put(new JSONObject().put("idx", next).put("memberNo", call.param("memberNo"))
                    .put("deliveryRoadAddr", call.param("deliveryRoadAddr")).put("deliveryAddrDesc", call.param("deliveryAddrDesc"))
                    .put("deliveryLat", Double.parseDouble(call.param("deliveryLat"))).put("deliveryLong", Double.parseDouble(call.param("deliveryLong"))));
            return s.ok(new JSONObject());
        });

        // Kakao Local: address search over the address list (the query without its "(building)" part)
        s.routes.put("/kakao/v2/local/search/address.json", call -> {
            if (!kakaoKey(s, call)) return kakaoDenied();
            // Kakao Local parses the query and pages results with page and size. This search only
            // matches substrings or prefixes of the listed addresses, ignores paging and returns
            // every match at once.
            String query = call.param("query").replaceAll("\\(.*?\\)", "").trim();
            JSONArray docs = new JSONArray();
            JSONArray all = s.data.getJSONObject("kakao").getJSONArray("addresses");
            for (int i = 0; i < all.length() && !query.isEmpty(); i++) {
                JSONObject a = all.getJSONObject(i);
                String road = a.getString("road_address_name"), jibun = a.getString("address_name");
                if ((!road.isEmpty() && (road.contains(query) || query.startsWith(road))) || jibun.contains(query) || query.startsWith(jibun)) {
                    docs.put(kakaoDocument(a).put("address_name", road.isEmpty() ? jibun : road)
                            .put("address_type", road.isEmpty() ? "REGION_ADDR" : "ROAD_ADDR").put("x", a.getString("x")).put("y", a.getString("y")));
                }
            }
            return kakaoReply(docs);
        });
        // the postal search page (KyochonWebviewActivity type 1): its form hands the chosen listed address to the app's bridge
        s.routes.put("/common/callZip.do", call -> {
            StringBuilder options = new StringBuilder();
            JSONArray all = s.data.getJSONObject("kakao").getJSONArray("addresses");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                JSONObject chosen = new JSONObject().put("dataType", "ADDR").put("roadAddress", a.getString("road_address_name"))
                        .put("address", a.getString("address_name")).put("buildingName", a.getString("building_name")).put("zonecode", a.getString("zone_no"));
                options.append("<option value='").append(chosen).append("'>[").append(a.getString("zone_no")).append("] ")
                        .append(a.getString("road_address_name").isEmpty() ? a.getString("address_name") : a.getString("road_address_name")).append("</option>");
            }
            return StandInServer.page("우편번호 검색", "<form onsubmit=\"WebViewBridge.setAppData(this.address.value); return false;\">"
                    + "<select name=\"address\">" + options + "</select><button>선택</button></form>");
        });
        // Kakao Local: the listed address nearest to the point, within 1 km
        s.routes.put("/kakao/v2/local/geo/coord2address.json", call -> {
            if (!kakaoKey(s, call)) return kakaoDenied();
            JSONObject best = null;
            // Kakao Local resolves the address at the exact point from its own address data. Here
            // the handler returns the nearest listed address no more than 1 km away, and an empty
            // documents list when none is that close.
            double bestKm = 1;
            JSONArray all = s.data.getJSONObject("kakao").getJSONArray("addresses");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                double km = km(Double.parseDouble(call.param("y")), Double.parseDouble(call.param("x")), a.getDouble("y"), a.getDouble("x"));
                if (km <= bestKm) {
                    best = a;
                    bestKm = km;
                }
            }
            return kakaoReply(best == null ? new JSONArray() : new JSONArray().put(kakaoDocument(best)));
        });
    }

    static List<JSONObject> stores(StandInServer s) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = s.data.getJSONArray("stores");
        for (int i = 0; i < all.length(); i++) list.add(all.getJSONObject(i));
        return list;
    }

    static JSONObject store(StandInServer s, String posCode) throws Exception {
        return StandInServer.find(s.data.getJSONArray("stores"), "posCode", posCode);
    }

    static JSONObject copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    /** A copy of the store with its distance from the point, when the point is known (above 0). */
    static JSONObject withDistance(JSONObject store, String lat, String lon) throws Exception {
        JSONObject o = copy(store);
        double la = lat == null ? 0 : Double.parseDouble(lat), lo = lon == null ? 0 : Double.parseDouble(lon);
        if (la > 0 && lo > 0) o.put("distance", Math.round(km(la, lo, store.getDouble("storeLat"), store.getDouble("storeLong")) * 100) / 100.0);
        return o;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static List<JSONObject> addresses(StandInServer s, String memberNo) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = s.data.getJSONArray("deliveryAddresses");
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("memberNo").equals(memberNo)) list.add(all.getJSONObject(i));
        }
        return list;
    }

    static boolean kakaoKey(StandInServer s, StandInServer.Call call) throws Exception {
        String auth = call.headers.get("authorization");
        JSONArray keys = s.data.getJSONObject("kakao").getJSONArray("restApiKeys");
        for (int i = 0; i < keys.length(); i++) {
            if (("KakaoAK " + keys.getString(i)).equals(auth)) return true;
        }
        return false;
    }

    static JSONObject kakaoDenied() throws Exception {
        return new JSONObject().put("errorType", "AccessDeniedError").put("message", "cannot find appkey");
    }

    static JSONObject kakaoReply(JSONArray docs) throws Exception {
        // Kakao reports real totals across pages. Here pageable_count always equals total_count
        // and is_end is always true, because every match is returned in one reply.
        JSONObject meta = new JSONObject().put("total_count", docs.length()).put("pageable_count", docs.length()).put("is_end", true);
        return new JSONObject().put("meta", meta).put("documents", docs);
    }

    /** A Kakao document: the parcel address and the road address (null when the parcel has none). */
    static JSONObject kakaoDocument(JSONObject a) throws Exception {
        // Kakao's address and road_address objects carry more fields, such as region codes and
        // building numbers. These documents fill only the fields set below.
        JSONObject address = new JSONObject().put("address_name", a.getString("address_name")).put("region_1depth_name", a.getString("region_1depth_name"))
                .put("region_2depth_name", a.getString("region_2depth_name")).put("region_3depth_name", a.getString("region_3depth_name"))
                .put("x", a.getString("x")).put("y", a.getString("y"));
        Object road = JSONObject.NULL;
        if (!a.getString("road_address_name").isEmpty()) {
            road = new JSONObject().put("address_name", a.getString("road_address_name")).put("building_name", a.getString("building_name"))
                    .put("zone_no", a.getString("zone_no")).put("x", a.getString("x")).put("y", a.getString("y"));
        }
        return new JSONObject().put("address", address).put("road_address", road);
    }
}
