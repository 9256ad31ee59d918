/*
 * Builds two typed lists from a server JSON response: menu entries and past orders, each order
 * parsed by ResponseOrderListInfo. Both lists are filled in the constructor, and the getters just
 * return the stored references. An absent key becomes an empty array, so the matching list is
 * empty rather than null.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseOrderCategorySelectPage implements Serializable {

    /**
     * These are transient, so they come back null after Java serialization, while arrMenu and
     * arrOrder are kept.
     */
    private transient JSONArray menuList, orderList;
    private ArrayList<ResponseMenuInfo> arrMenu;
    private ArrayList<ResponseOrderListInfo> arrOrder;


    public ResponseOrderCategorySelectPage(JSONObject jsonObject) {
        // A JSON error ends construction at that point, and any list not yet created stays null.
        // For example, a non-object entry in menuList leaves arrOrder null.
        try {

            menuList = jsonObject.has("menuList") ? jsonObject.getJSONArray("menuList") : new JSONArray();
            orderList = jsonObject.has("orderList") ? jsonObject.getJSONArray("orderList") : new JSONArray();

            arrMenu = new ArrayList<>();
            for(int i = 0; i < menuList.length(); i++)
                arrMenu.add(new ResponseMenuInfo(menuList.getJSONObject(i), false));

            arrOrder = new ArrayList<>();
            for(int i = 0; i < orderList.length(); i++)
                arrOrder.add(new ResponseOrderListInfo(orderList.getJSONObject(i)));

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public ArrayList<ResponseMenuInfo> getArrMenu() {
        return arrMenu;
    }

    public ArrayList<ResponseOrderListInfo> getArrOrder() {
        return arrOrder;
    }

    public JSONArray getMenuList() {
        return menuList;
    }

    public JSONArray getOrderList() {
        return orderList;
    }

    public void setArrMenu(ArrayList<ResponseMenuInfo> arrMenu) {
        this.arrMenu = arrMenu;
    }

    public void setArrOrder(ArrayList<ResponseOrderListInfo> arrOrder) {
        this.arrOrder = arrOrder;
    }

    public void setMenuList(JSONArray menuList) {
        this.menuList = menuList;
    }

    public void setOrderList(JSONArray orderList) {
        this.orderList = orderList;
    }
}
