package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app API's menus and menu search over data.json's "menuCategories", "menus",
 * "searchFilters" and "popularSearch". A menu of saleStoreType "S" is sold only at its saleStores;
 * a store's soldOutMenus are sold out there. Filters, side menus and sido lists are filled in from
 * the data on each reply.
 */
public class MenuRoutes {
    public static void register(StandInServer s) {
        s.routes.put("/api/menu/categories", call -> s.ok(new JSONObject().put("responseCatInfoList", s.data.getJSONArray("menuCategories"))));
        // all menus, or the menus a store sells with its sold-out state
        s.routes.put("/api/menu/list", call -> {
            JSONObject store = StoreRoutes.store(s, call.param("posCode"));
            JSONArray list = new JSONArray();
            for (JSONObject menu : menus(s)) {
                if (store == null || soldAt(menu, store)) list.put(reply(s, menu, store));
            }
            return s.ok(new JSONObject().put("memuInfoList", list));
        });
        s.routes.put("/api/search/menus", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject menu : menus(s)) list.put(reply(s, menu, null));
            return s.ok(new JSONObject().put("memuInfoList", list));
        });
        s.routes.put("/api/search/filters", call -> s.ok(s.data.getJSONObject("searchFilters")));
        s.routes.put("/api/search/popular", call -> {
            JSONObject popular = s.data.getJSONObject("popularSearch");
            return s.ok(new JSONObject().put("interestSearchList", popular.getJSONArray("interestSearchList"))
                    .put("responseInduceSearchInfo", new JSONObject().put("induceNm", popular.getString("induceNm"))));
        });
        // one menu with its side menus and the sidos of the stores selling it
        s.routes.put("/api/menu/detail", call -> {
            JSONObject menu = menu(s, call.param("menuCode"));
            if (menu == null) return s.error(404, "메뉴 정보가 없습니다.");
            JSONObject detail = reply(s, menu, null);
            JSONArray with = new JSONArray();
            JSONArray codes = menu.optJSONArray("withMenus");
            for (int i = 0; codes != null && i < codes.length(); i++) with.put(reply(s, menu(s, codes.getString(i)), null));
            JSONArray sidos = new JSONArray();
            for (String sido : regions(s, menu, null).keySet()) sidos.put(sido);
            return s.ok(detail.put("withMenuList", with).put("sidoList", sidos));
        });
        // the stores of one sido selling a menu, by sigungu
        s.routes.put("/api/menu/regionStores", call -> {
            JSONObject menu = menu(s, call.param("baseMenuCode"));
            if (menu == null) return s.error(404, "메뉴 정보가 없습니다.");
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONArray> e : regions(s, menu, call.param("storeSido")).entrySet()) {
                list.put(new JSONObject().put("storeSigungu", e.getKey()).put("storeList", e.getValue()));
            }
            return s.ok(new JSONObject().put("list", list));
        });
        // the state of menus about to be ordered at a store; a menu the store does not sell, or sold in the hall only, is left out
        s.routes.put("/api/menu/check", call -> {
            JSONObject store = StoreRoutes.store(s, call.param("posCode"));
            JSONArray codes = call.body.optJSONArray("menuCodeList");
            JSONArray list = new JSONArray();
            for (int i = 0; codes != null && i < codes.length(); i++) {
                JSONObject menu = menu(s, codes.getString(i));
                if (menu == null || store != null && !soldAt(menu, store) || "H".equals(menu.getString("saleChannelType"))) continue;
                list.put(new JSONObject().put("menuCode", menu.getString("menuCode")).put("itemDeptCd", String.valueOf(menu.getInt("menuCategoryIdx")))
                        .put("itemSaleYn", "Y").put("itemSoldoutYn", reply(s, menu, store).getString("soldOutYn")).put("itemUseYn", "Y")
                        .put("itemDelYn", "N").put("itemChickenYn", menu.getString("itemChickenYn")));
            }
            return s.ok(new JSONObject().put("list", list));
        });
    }

    static JSONObject[] menus(StandInServer s) throws Exception {
        JSONArray all = s.data.getJSONArray("menus");
        JSONObject[] list = new JSONObject[all.length()];
        for (int i = 0; i < list.length; i++) list[i] = all.getJSONObject(i);
        return list;
    }

    static JSONObject menu(StandInServer s, String code) throws Exception {
        return StandInServer.find(s.data.getJSONArray("menus"), "menuCode", code);
    }

    static boolean soldAt(JSONObject menu, JSONObject store) throws Exception {
        return !"S".equals(menu.getString("saleStoreType")) || has(menu.getJSONArray("saleStores"), store.getString("posCode"));
    }

    static boolean has(JSONArray array, Object value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i).equals(value)) return true;
        }
        return false;
    }

    /** The menu as the app reads it: filters by name, category flags, sold out overall or at the store. */
    static JSONObject reply(StandInServer s, JSONObject menu, JSONObject store) throws Exception {
        JSONObject o = StoreRoutes.copy(menu);
        JSONObject filters = (JSONObject) o.remove("filters");
        String[] groups = {"menu", "taste", "part", "alergy"};
        for (String group : groups) {
            JSONArray all = s.data.getJSONObject("searchFilters").getJSONArray(group + "FilterList");
            JSONArray ids = filters.optJSONArray(group);
            JSONArray named = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (ids != null && has(ids, all.getJSONObject(i).getInt("idx"))) named.put(all.getJSONObject(i));
            }
            o.put(group + "FilterList", named);
        }
        JSONArray cats = s.data.getJSONArray("menuCategories");
        for (int i = 0; i < cats.length(); i++) {
            if (cats.getJSONObject(i).getInt("idx") == menu.getInt("menuCategoryIdx")) {
                o.put("responseMenuCatInfo", new JSONObject().put("onlyPosYn", cats.getJSONObject(i).getString("onlyPosYn")));
            }
        }
        if (store != null && has(store.getJSONArray("soldOutMenus"), menu.getString("menuCode"))) o.put("soldOutYn", "Y");
        return o;
    }

    /** Stores selling the menu (open or not) by sido, or by sigungu within the given sido. */
    static Map<String, JSONArray> regions(StandInServer s, JSONObject menu, String sido) throws Exception {
        Map<String, JSONArray> map = new LinkedHashMap<>();
        for (JSONObject store : StoreRoutes.stores(s)) {
            if (!soldAt(menu, store) || sido != null && !sido.equals(store.getString("storeSido"))) continue;
            String key = sido == null ? store.getString("storeSido") : store.getString("storeSigungu");
            map.computeIfAbsent(key, k -> new JSONArray()).put(StoreRoutes.copy(store));
        }
        return map;
    }
}
