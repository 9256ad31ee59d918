/*
 * Holds one store's details, filled from a JSON object by the two-argument constructor, which
 * ResponseStoreList calls once per element. The constructor's boolean flag chooses which of two
 * key layouts it reads. Keys the chosen layout reads but the JSON lacks become empty strings,
 * false or 0, while fields that layout never reads stay null. The checked and go-menu flags are
 * not taken from JSON: they start false and change only through their setters.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

// 매장정보 !!
public class ResponseStoreInfo implements Serializable {

    /**
     * enterpriseCode and corporationCode are read only in the store-list layout; the other layout
     * leaves them null.
     */
    private String enterpriseCode;
    private String corporationCode;
    private String storeCode;
    private String storeName;
    private String storePhoneNo;
    /**
     * storePhoneNo2, storePhoneNo3 and storeAddressDesc are read only by the non-list layout, so a
     * store-list object leaves these three null.
     */
    private String storePhoneNo2;
    private String storePhoneNo3;
    private String storeAddress;
    private String storeAddressOld;
    private String storeAddressDesc;
    /**
     * Coordinates are kept as the strings received and are never parsed into numbers; a missing
     * key gives an empty string.
     */
    private String longitude;
    private String latitude;
    private String storeStatus;
    private String storeType;
    private String operationTime;
    private String breakTime;
    private String storeAreaType;
    private String estDeliveryTime;
    private boolean enableDelivery;
    private boolean enableHall;
    private boolean enablePacking;
    private boolean enableParking;
    /**
     * Distance is 0 when the JSON has no distance key, so a value of 0 does not by itself show
     * that a distance was sent.
     */
    private double distance;
    /**
     * Neither flag is read from JSON; after construction only setChecked and setGoMenu change
     * them.
     */
    private boolean isChecked;
    private boolean goMenu;

    /**
     * The empty constructor leaves every String field null and the numbers and flags at 0 and
     * false, unlike the empty-string defaults of the JSON constructor.
     */
    public ResponseStoreInfo() {
    }

    /**
     * When the flag is true, keys named like the fields are read, such as storeCode and
     * operationTime. When it is false, posCode, storeNm, storeContact1 to 3, storeAddrRoad,
     * storeAddrJibun, storeLong, storeLat and storeOpenTime map onto the same fields, and the four
     * enable flags are derived from text.
     */
    public ResponseStoreInfo(JSONObject jsonObject, boolean isLoadStoreList) {
        // Fields are assigned in order, so a JSONException from any getter stops at that key:
        // earlier fields keep their parsed values, and later ones stay null, false or 0.
        try {
            if (isLoadStoreList) {
                enterpriseCode = jsonObject.has("enterpriseCode") ? jsonObject.getString("enterpriseCode") : "";
                corporationCode = jsonObject.has("corporationCode") ? jsonObject.getString("corporationCode") : "";
                storeCode = jsonObject.has("storeCode") ? jsonObject.getString("storeCode") : "";
                storeName = jsonObject.has("storeName") ? jsonObject.getString("storeName") : "";
                storePhoneNo = jsonObject.has("storePhoneNo") ? jsonObject.getString("storePhoneNo") : "";
                storeAddress = jsonObject.has("storeAddress") ? jsonObject.getString("storeAddress") : "";
                storeAddressOld = jsonObject.has("storeAddressOld") ? jsonObject.getString("storeAddressOld") : "";
                longitude = jsonObject.has("longitude") ? jsonObject.getString("longitude") : "";
                latitude = jsonObject.has("latitude") ? jsonObject.getString("latitude") : "";
                storeStatus = jsonObject.has("storeStatus") ? jsonObject.getString("storeStatus") : "";
                // Unlike the other strings, a missing storeType defaults to "Y" rather than an
                // empty string, in both layouts.
                storeType = jsonObject.has("storeType") ? jsonObject.getString("storeType") : "Y";
                operationTime = jsonObject.has("operationTime") ? jsonObject.getString("operationTime") : "";
                breakTime = jsonObject.has("breakTime") ? jsonObject.getString("breakTime") : "";
                storeAreaType = jsonObject.has("storeAreaType") ? jsonObject.getString("storeAreaType") : "";
                estDeliveryTime = jsonObject.has("estDeliveryTime") ? jsonObject.getString("estDeliveryTime") : "";
                // A flag is true only when the key exists and holds true; a missing key gives
                // false, and a value getBoolean cannot read throws and ends parsing.
                enableDelivery = jsonObject.has("enableDelivery") && jsonObject.getBoolean("enableDelivery");
                enableHall = jsonObject.has("enableHall") && jsonObject.getBoolean("enableHall");
                enablePacking = jsonObject.has("enablePacking") && jsonObject.getBoolean("enablePacking");
                enableParking = jsonObject.has("enableParking") && jsonObject.getBoolean("enableParking");
                // getDouble accepts a number or a numeric string; for example, a distance of 1.25
                // is stored as 1.25, and a missing key is stored as 0.
                distance = jsonObject.has("distance") ? jsonObject.getDouble("distance") : 0D;
                isChecked = false;
            } else {
                jsonObject.toString();

                storeCode = jsonObject.has("posCode") ? jsonObject.getString("posCode") : "";
                storeName = jsonObject.has("storeNm") ? jsonObject.getString("storeNm") : "";
                storePhoneNo = jsonObject.has("storeContact1") ? jsonObject.getString("storeContact1") : "";
                // A JSON null under storeContact2 or storeContact3 is treated like a missing key
                // and gives an empty string instead of reaching getString; the other keys have no
                // such check.
                storePhoneNo2 = jsonObject.has("storeContact2") && (!((jsonObject.get("storeContact2")).equals(JSONObject.NULL))) ? jsonObject.getString("storeContact2") : "";
                storePhoneNo3 = jsonObject.has("storeContact3") && (!((jsonObject.get("storeContact3")).equals(JSONObject.NULL))) ? jsonObject.getString("storeContact3") : "";
                storeAddress = jsonObject.has("storeAddrRoad") ? jsonObject.getString("storeAddrRoad") : "";
                storeAddressOld = jsonObject.has("storeAddrJibun") ? jsonObject.getString("storeAddrJibun") : "";
                storeAddressDesc = jsonObject.has("storeAddrDesc") ? jsonObject.getString("storeAddrDesc") : "";
                longitude = jsonObject.has("storeLong") ? jsonObject.getString("storeLong") : "";
                latitude = jsonObject.has("storeLat") ? jsonObject.getString("storeLat") : "";
                storeStatus = jsonObject.has("storeStatus") ? jsonObject.getString("storeStatus") : "";
                storeType = jsonObject.has("storeType") ? jsonObject.getString("storeType") : "Y";
                operationTime = jsonObject.has("storeOpenTime") ? jsonObject.getString("storeOpenTime") : "";
                breakTime = jsonObject.has("breakTime") ? jsonObject.getString("breakTime") : "";
                storeAreaType = jsonObject.has("storeAreaType") ? jsonObject.getString("storeAreaType") : "";
                estDeliveryTime = jsonObject.has("estDeliveryTime") ? jsonObject.getString("estDeliveryTime") : "";

                // storeCharacteristic 문자열로 매장 특성 판단
                String characteristic = jsonObject.has("storeCharacteristic") ? jsonObject.getString("storeCharacteristic") : "";
                // Each flag is a substring test on storeCharacteristic, so order and separators do
                // not matter. For example, "배달,포장" sets delivery and packing true and hall and
                // parking false, and a missing key gives all four false.
                enableDelivery = characteristic.contains("배달");
                enableHall = characteristic.contains("홀");
                enablePacking = characteristic.contains("포장");
                enableParking = characteristic.contains("주차");
                distance = jsonObject.has("distance") ? jsonObject.getDouble("distance") : 0D;
                isChecked = false;
                goMenu = false;
            }

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public String getBreakTime() {
        return breakTime;
    }

    public String getCorporationCode() {
        return corporationCode;
    }

    public double getDistance() {
        return distance;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public String getEstDeliveryTime() {
        return estDeliveryTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getStoreAddressDesc() {
        return storeAddressDesc;
    }

    public String getStoreAddressOld() {
        return storeAddressOld;
    }

    public String getStoreAreaType() {
        return storeAreaType;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStorePhoneNo() {
        return storePhoneNo;
    }

    public String getStorePhoneNo2() {
        return storePhoneNo2;
    }

    public String getStorePhoneNo3() {
        return storePhoneNo3;
    }

    public String getStoreStatus() {
        return storeStatus;
    }

    public String getStoreType() {
        return storeType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isEnableDelivery() {
        return enableDelivery;
    }

    public boolean isEnableHall() {
        return enableHall;
    }

    public boolean isEnablePacking() {
        return enablePacking;
    }

    public boolean isEnableParking() {
        return enableParking;
    }

    public boolean isGoMenu() {
        return goMenu;
    }

    /**
     * Setters store values as given with no checks, so they can put back a null where the JSON
     * constructor would have used an empty string.
     */
    public void setBreakTime(String breakTime) {
        this.breakTime = breakTime;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCorporationCode(String corporationCode) {
        this.corporationCode = corporationCode;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setEnableDelivery(boolean enableDelivery) {
        this.enableDelivery = enableDelivery;
    }

    public void setEnableHall(boolean enableHall) {
        this.enableHall = enableHall;
    }

    public void setEnablePacking(boolean enablePacking) {
        this.enablePacking = enablePacking;
    }

    public void setEnableParking(boolean enableParking) {
        this.enableParking = enableParking;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public void setEstDeliveryTime(String estDeliveryTime) {
        this.estDeliveryTime = estDeliveryTime;
    }

    public void setGoMenu(boolean goMenu) {
        this.goMenu = goMenu;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setStoreAddressDesc(String storeAddressDesc) {
        this.storeAddressDesc = storeAddressDesc;
    }

    public void setStoreAddressOld(String storeAddressOld) {
        this.storeAddressOld = storeAddressOld;
    }

    public void setStoreAreaType(String storeAreaType) {
        this.storeAreaType = storeAreaType;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStorePhoneNo(String storePhoneNo) {
        this.storePhoneNo = storePhoneNo;
    }

    public void setStorePhoneNo2(String storePhoneNo2) {
        this.storePhoneNo2 = storePhoneNo2;
    }

    public void setStorePhoneNo3(String storePhoneNo3) {
        this.storePhoneNo3 = storePhoneNo3;
    }

    public void setStoreStatus(String storeStatus) {
        this.storeStatus = storeStatus;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }
}
