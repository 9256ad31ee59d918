/*
 * Holds one discount coupon read from server JSON: its id, name, Y/N flags turned into booleans,
 * two discount amounts and the menu codes it applies to. Client-side state (isSelected and
 * usedDcDeliveryPrice) always starts false and is changed afterwards through setters, setMenuInfo
 * and removeMenuInfo. The copy constructor gives a separate object for the scalar state, but the
 * menu code list is shared with its source.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseOrderCouponInfo implements Serializable {

    private String noCpn, giftNm;
    /**
     * Each flag is true only when its key is present and holds exactly "Y", and the comparison is
     * case-sensitive. So "y", "N" or a missing key all give false, except for isForAllMenu, which
     * works the other way round.
     */
    private boolean isSet, isExternal, canSelect, isDefaultSelect, isForAllMenu;
    private boolean isSelected;     // 선택된 쿠폰인지 여부
    /**
     * Transient, so this list is null after deserialization even when the coupon was restricted to
     * certain menus.
     */
    private transient ArrayList<String> arrMenuCode;    // 쿠폰 사용 가능한 메뉴 코드
    private long dcPrice;           // 쿠폰 할인 금액
    private long dcDeliveryPrice;   // 쿠폰 할인 금액 (배달 금액에 적용)
    private boolean usedDcDeliveryPrice;         // DcDeliveryPrice 값 사용 여부

    public ResponseOrderCouponInfo(JSONObject jsonObject) {
        jsonObject.toString();
        // If a step throws, later fields keep Java defaults. For example, if selectMenuCode is
        // present but not an array, every scalar is already set but arrMenuCode stays null.
        try {
            // Text fields default to "" rather than null, so callers can compare them without a
            // null check.
            noCpn = jsonObject.has("noCpn") ? jsonObject.getString("noCpn") : "";
            giftNm = jsonObject.has("giftNm") ? jsonObject.getString("giftNm") : "";
            isSet = jsonObject.has("setYn") && "Y".equals(jsonObject.getString("setYn"));
            isExternal = jsonObject.has("extYn") && "Y".equals(jsonObject.getString("extYn"));
            canSelect = jsonObject.has("selectYn") && "Y".equals(jsonObject.getString("selectYn"));
            isDefaultSelect = jsonObject.has ("defaultSelectYn") && "Y".equals(jsonObject.getString("defaultSelectYn"));
            // A missing amount defaults to 0, so a coupon without dcPrice or dcDeliveryPrice takes
            // nothing off.
            dcPrice = jsonObject.has("dcPrice") ? jsonObject.getLong("dcPrice") : 0L;
            dcDeliveryPrice = jsonObject.has("dcDeliveryPrice") ? jsonObject.getLong("dcDeliveryPrice") : 0L;
            // Worked cases: selectMenuYn absent or "N" gives true, meaning any menu qualifies.
            // Only "Y" gives false, and then arrMenuCode holds the allowed codes.
            isForAllMenu = !jsonObject.has("selectMenuYn") || !"Y".equals(jsonObject.getString("selectMenuYn"));
            isSelected = false;
            usedDcDeliveryPrice = false;

            // 할인 적용가능 메뉴코드 읽어오기
            JSONArray jsonArray = jsonObject.has("selectMenuCode") ? jsonObject.getJSONArray("selectMenuCode") : new JSONArray();
            arrMenuCode = new ArrayList<>();
            // Each element is stored through toString(), so a code sent as the number 1001 is kept
            // as the string "1001".
            for(int i = 0 ; i < jsonArray.length(); i++)
                arrMenuCode.add(jsonArray.get(i).toString());

        } catch (JSONException e) {
            e.getMessage();
        }
    }


    public ArrayList<String> getArrMenuCode() {
        return arrMenuCode;
    }

    public long getDcDeliveryPrice() {
        return dcDeliveryPrice;
    }

    public long getDcPrice() {
        return dcPrice;
    }

    public String getGiftNm() {
        return giftNm;
    }

    public String getNoCpn() {
        return noCpn;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public boolean isDefaultSelect() {
        return isDefaultSelect;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public boolean isForAllMenu() {
        return isForAllMenu;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSet() {
        return isSet;
    }

    public boolean isUsedDcDeliveryPrice() {
        return usedDcDeliveryPrice;
    }

    public void removeMenuInfo() {
        setSelected(false);
    }

    public void setArrMenuCode(ArrayList<String> arrMenuCode) {
        this.arrMenuCode = arrMenuCode;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setDcDeliveryPrice(long dcDeliveryPrice) {
        this.dcDeliveryPrice = dcDeliveryPrice;
    }

    public void setDcPrice(long dcPrice) {
        this.dcPrice = dcPrice;
    }

    public void setDefaultSelect(boolean defaultSelect) {
        isDefaultSelect = defaultSelect;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    public void setForAllMenu(boolean forAllMenu) {
        isForAllMenu = forAllMenu;
    }

    public void setGiftNm(String giftNm) {
        this.giftNm = giftNm;
    }

    public void setMenuInfo(long menuPrice, String menuCode) {
        setSelected(true);
    }

    public void setNoCpn(String noCpn) {
        this.noCpn = noCpn;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSet(boolean set) {
        isSet = set;
    }

    public void setUsedDcDeliveryPrice(boolean usedDcDeliveryPrice) {
        this.usedDcDeliveryPrice = usedDcDeliveryPrice;
    }

    /**
     * Copies every field directly, with no JSON and no exception path. Strings and primitives
     * become independent, so selecting the copy leaves data unselected. arrMenuCode, however, is
     * the same list object, so a change to it shows in both.
     */
    public ResponseOrderCouponInfo(ResponseOrderCouponInfo data) {
        this.noCpn = data.noCpn;
        this.giftNm = data.giftNm;
        this.isSet = data.isSet;
        this.isExternal = data.isExternal;
        this.canSelect = data.canSelect;
        this.isDefaultSelect = data.isDefaultSelect;
        this.dcPrice = data.dcPrice;
        this.dcDeliveryPrice = data.dcDeliveryPrice;
        this.isForAllMenu = data.isForAllMenu;
        this.isSelected = data.isSelected;
        this.usedDcDeliveryPrice = data.usedDcDeliveryPrice;
        this.arrMenuCode = data.arrMenuCode;
    }
}
