/*
 * Pairs a menu code and price with the coupon applied to it (code, type and amount), plus set and
 * alcohol flags. It is built directly in code, not from JSON. setCouponInfo attaches a coupon and
 * removeCouponInfo detaches it, putting the coupon fields back to the values a new object has.
 * Unlike the other classes here, it does not implement Serializable.
 */
package com.order.kyochonchicken.model.kyochon;

public class ResponseOrderMenuInfo {

    public ResponseOrderMenuInfo(String menuCode, long menuPrice) {
        this.menuCode = menuCode;
        this.menuPrice = menuPrice;
    }


    /**
     * isAlcohol and isAlcoholSet have no constructor parameter. They start false and change only
     * through setAlcohol, setAlcoholSet or the copy constructor.
     */
    public ResponseOrderMenuInfo(String menuCode, long menuPrice, boolean isSet) {
        this.menuCode = menuCode;
        this.menuPrice = menuPrice;
        this.isSet = isSet;
    }


    /**
     * Copies all eight fields. Strings are immutable, so the copy can take or drop a coupon
     * without changing data.
     */
    public ResponseOrderMenuInfo(ResponseOrderMenuInfo data) {
        this.menuCode = data.getMenuCode();
        this.couponCd = data.getCouponCd();
        this.couponType = data.getCouponType();
        this.menuPrice = data.getMenuPrice();
        this.couponPrice = data.getCouponPrice();
        this.isSet = data.isSet();
        this.isAlcohol = data.isAlcohol;
        this.isAlcoholSet = data.isAlcoholSet;
    }


    private String menuCode, couponCd, couponType;
    private long menuPrice, couponPrice;
    private boolean isSet, isAlcohol, isAlcoholSet;

    /**
     * Replaces any coupon already attached, so a menu entry holds at most one coupon at a time.
     */
    public void setCouponInfo(String couponCd, String couponType, long couponPrice){
        this.couponCd = couponCd;
        this.couponType = couponType;
        this.couponPrice = couponPrice;
    }

    /**
     * Resets to null and 0, the same values a freshly built object has, so a null couponCd means
     * no coupon is attached.
     */
    public void removeCouponInfo(){
        this.couponCd = null;
        this.couponType = null;
        this.couponPrice = 0;
    }

    // getter, setter
    public String getCouponCd() {
        return couponCd;
    }

    public long getCouponPrice() {
        return couponPrice;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public long getMenuPrice() {
        return menuPrice;
    }

    public boolean isAlcohol() {
        return isAlcohol;
    }

    public boolean isAlcoholSet() {
        return isAlcoholSet;
    }

    public boolean isSet() {
        return isSet;
    }

    public void setAlcohol(boolean alcohol) {
        isAlcohol = alcohol;
    }

    public void setAlcoholSet(boolean alcoholSet) {
        isAlcoholSet = alcoholSet;
    }

    public void setCouponCd(String couponCd) {
        this.couponCd = couponCd;
    }

    public void setCouponPrice(long couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public void setMenuPrice(long menuPrice) {
        this.menuPrice = menuPrice;
    }

    public void setSet(boolean set) {
        isSet = set;
    }
}
