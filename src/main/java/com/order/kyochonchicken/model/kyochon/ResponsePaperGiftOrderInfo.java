/*
 * Models one paper gift order returned by the server. It is built either from a JSON response
 * through the JSON constructor, or field by field through the no-argument constructor and the
 * setters. The JSON constructor accepts two layouts. In one, the order sits in a nested
 * "responsePaperGiftOrder" object and its items in a sibling array; in the other, the order fields
 * lie directly on the response and the items sit under a different key. Each item becomes a
 * ResponsePaperGiftInfo in arrGift. Getters return stored values unchanged, except
 * getOrderStatusStr, which turns the one-letter status code into Korean display text.
 */
package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike ResponsePayInfo and the store response models, this class does not implement
 * Serializable, so it cannot be passed where a Serializable object is required.
 */
public class ResponsePaperGiftOrderInfo {
    // 기본
    private String orderNumber; // 주문번호
    private String memberId;    // 계정아이디
    private long orderCnt;      // 주문수량
    private long orderPrice;    // 주문금액
    private String orderDt;     // 주문일시
    private String orderStatus; // 주문처리 상태 A(신청), P(입금확인), S(배송중), D(배송완료), O(주문취소)
    private String buyerNm;     // 구매자이름
    private String buyerPhoneNo; // 구매자 핸드폰번호

    // 픽업정보
    private String zipCode;         //우편번호
    private String pickUpRoadAddr;  //도로명주소
    private String pickUpAddrDesc;  //상세주소

    private String businessRegistNo; // 사업자번호
    private String companyName;      // 회사명
    private String invoiceNo;        // 송장번호

    /**
     * After a successful JSON parse this is a new list, empty when the item key is absent. It
     * stays null after the no-argument constructor until setArrGift is called.
     */
    private ArrayList<ResponsePaperGiftInfo> arrGift; // 상세

    /**
     * These business and receipt fields are filled only by the flat JSON layout. The nested layout
     * never assigns them, so there they stay null unless set through the setters.
     */
    private String department; // 부서명
    private String representativeNm; // 대표자명
    private String businessAddr; // 사업자주소
    private String businessCondition; // 업태
    private String businessType; // 업종
    private String issueReceiptType; // 영수증발행종류
    private String receiptEmail; // 영수증수신이메일

    /**
     * Leaves every String and arrGift null and both counts at 0; callers fill the object through
     * the setters.
     */
    public ResponsePaperGiftOrderInfo() {
    }

    /**
     * Returns the held list itself, so edits made by the caller change this order's items.
     */
    public ArrayList<ResponsePaperGiftInfo> getArrGift() {
        return arrGift;
    }

    public String getBusinessAddr() {
        return businessAddr;
    }

    public String getBusinessCondition() {
        return businessCondition;
    }

    public String getBusinessRegistNo() {
        return businessRegistNo;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getBuyerNm() {
        return buyerNm;
    }

    public String getBuyerPhoneNo() {
        return buyerPhoneNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDepartment() {
        return department;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getIssueReceiptType() {
        return issueReceiptType;
    }

    public String getMemberId() {
        return memberId;
    }

    public long getOrderCnt() {
        return orderCnt;
    }

    public String getOrderDt() {
        return orderDt;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public long getOrderPrice() {
        return orderPrice;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Maps orderStatus to a display label: A, P, S, D and O each give their own Korean text, for
     * example "S" yields "배송중". Any other code, an empty string or null falls through every branch
     * and returns an empty string. Writing the literal first, as in "A".equals(orderStatus), keeps
     * a null status from throwing.
     */
    public String getOrderStatusStr(){
        String status = "";
        if("A".equals(orderStatus)){
            status = "신청중";
        }else if("P".equals(orderStatus)){
            status = "입금확인";
        }else if("S".equals(orderStatus)){
            status = "배송중";
        }else if("D".equals(orderStatus)){
            status = "배송완료";
        }else if("O".equals(orderStatus)){
            status = "주문취소";
        }
        return status;
    }

    public String getPickUpAddrDesc() {
        return pickUpAddrDesc;
    }

    public String getPickUpRoadAddr() {
        return pickUpRoadAddr;
    }

    public String getReceiptEmail() {
        return receiptEmail;
    }

    public String getRepresentativeNm() {
        return representativeNm;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show up through
     * getArrGift.
     */
    public void setArrGift(ArrayList<ResponsePaperGiftInfo> arrGift) {
        this.arrGift = arrGift;
    }

    public void setBusinessAddr(String businessAddr) {
        this.businessAddr = businessAddr;
    }

    public void setBusinessCondition(String businessCondition) {
        this.businessCondition = businessCondition;
    }

    public void setBusinessRegistNo(String businessRegistNo) {
        this.businessRegistNo = businessRegistNo;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setBuyerNm(String buyerNm) {
        this.buyerNm = buyerNm;
    }

    public void setBuyerPhoneNo(String buyerPhoneNo) {
        this.buyerPhoneNo = buyerPhoneNo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setIssueReceiptType(String issueReceiptType) {
        this.issueReceiptType = issueReceiptType;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setOrderCnt(long orderCnt) {
        this.orderCnt = orderCnt;
    }

    public void setOrderDt(String orderDt) {
        this.orderDt = orderDt;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderPrice(long orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPickUpAddrDesc(String pickUpAddrDesc) {
        this.pickUpAddrDesc = pickUpAddrDesc;
    }

    public void setPickUpRoadAddr(String pickUpRoadAddr) {
        this.pickUpRoadAddr = pickUpRoadAddr;
    }

    public void setReceiptEmail(String receiptEmail) {
        this.receiptEmail = receiptEmail;
    }

    public void setRepresentativeNm(String representativeNm) {
        this.representativeNm = representativeNm;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Chooses the layout by whether the response has the key "responsePaperGiftOrder". When it
     * does, the order fields come from that nested object; otherwise they are read from the
     * response itself. In both branches an absent string key becomes "" and an absent numeric key
     * becomes 0.
     */
    public ResponsePaperGiftOrderInfo(JSONObject response) {
        // A JSONException, such as a key holding a value of the wrong type, ends parsing at that
        // key. Fields assigned before it keep their values and the rest keep their defaults of
        // null or 0, including arrGift if the failure comes before its list is created.
        try {
            if (response.has("responsePaperGiftOrder")) {
                JSONObject order = response.getJSONObject("responsePaperGiftOrder");
                orderNumber = order.has("orderNumber") ? order.getString("orderNumber") : "";
                memberId = order.has("memberId") ? order.getString("memberId") : "";
                orderCnt = order.has("orderCnt") ? order.getLong("orderCnt") : 0l;
                orderPrice = order.has("orderPrice") ? order.getLong("orderPrice") : 0l;
                orderDt = order.has("orderDt") ? order.getString("orderDt") : "";
                orderStatus = order.has("orderStatus") ? order.getString("orderStatus") : "";
                buyerNm = order.has("buyerNm") ? order.getString("buyerNm") : "";
                buyerPhoneNo = order.has("buyerPhoneNo") ? order.getString("buyerPhoneNo") : "";
                zipCode = order.has("zipCode") ? order.getString("zipCode") : "";
                pickUpRoadAddr = order.has("pickUpRoadAddr") ? order.getString("pickUpRoadAddr") : "";
                pickUpAddrDesc = order.has("pickUpAddrDesc") ? order.getString("pickUpAddrDesc") : "";
                // Only these two fields treat an explicit JSON null as missing and store "" for
                // it; the other keys in this branch are read whenever the key exists.
                businessRegistNo = order.has("businessRegistNo") && order.get("businessRegistNo") != JSONObject.NULL ? order.getString("businessRegistNo") : "";
                companyName = order.has("companyName") && order.get("companyName") != JSONObject.NULL ? order.getString("companyName") : "";
                invoiceNo = order.has("invoiceNo") ? order.getString("invoiceNo") : "";

                // The item array is read from the outer response, not from the nested order
                // object, under the plural key "responsePaperGiftOrderItemList". An absent key
                // gives an empty array and so an empty arrGift.
                JSONArray orderList = response.has("responsePaperGiftOrderItemList") ? response.getJSONArray("responsePaperGiftOrderItemList") : new JSONArray();
                arrGift = new ArrayList<>();
                if (orderList != null && orderList.length() > 0) {
                    // Each element must be a JSON object. Any other element raises JSONException
                    // and leaves arrGift holding only the items before it.
                    for (int i = 0; i < orderList.length(); i++) {
                        JSONObject o = orderList.getJSONObject(i);
                        arrGift.add(new ResponsePaperGiftInfo(o));
                    }
                }
            }else {
                // Flat layout: the same order keys are read straight from the response, plus the
                // business and receipt fields that the nested branch does not set.
                orderNumber = response.has("orderNumber") ? response.getString("orderNumber") : "";
                memberId = response.has("memberId") ? response.getString("memberId") : "";
                orderCnt = response.has("orderCnt") ? response.getLong("orderCnt") : 0l;
                orderPrice = response.has("orderPrice") ? response.getLong("orderPrice") : 0l;
                orderDt = response.has("orderDt") ? response.getString("orderDt") : "";
                orderStatus = response.has("orderStatus") ? response.getString("orderStatus") : "";
                buyerNm = response.has("buyerNm") ? response.getString("buyerNm") : "";
                buyerPhoneNo = response.has("buyerPhoneNo") ? response.getString("buyerPhoneNo") : "";
                zipCode = response.has("zipCode") ? response.getString("zipCode") : "";
                pickUpRoadAddr = response.has("pickUpRoadAddr") ? response.getString("pickUpRoadAddr") : "";
                pickUpAddrDesc = response.has("pickUpAddrDesc") ? response.getString("pickUpAddrDesc") : "";

                // Unlike the nested branch, these two keys are read whenever present, with no
                // separate test for JSON null.
                businessRegistNo = response.has("businessRegistNo") ? response.getString("businessRegistNo") : "";
                companyName = response.has("companyName") ? response.getString("companyName") : "";
                department = response.has("department") ? response.getString("department") : "";
                representativeNm = response.has("representativeNm") ? response.getString("representativeNm") : "";
                businessAddr = response.has("businessAddr") ? response.getString("businessAddr") : "";
                businessCondition = response.has("businessCondition") ? response.getString("businessCondition") : "";
                businessType = response.has("businessType") ? response.getString("businessType") : "";
                issueReceiptType = response.has("issueReceiptType") ? response.getString("issueReceiptType") : "";
                receiptEmail = response.has("receiptEmail") ? response.getString("receiptEmail") : "";

                invoiceNo = response.has("invoiceNo") ? response.getString("invoiceNo") : "";

                // In this layout the items sit under the singular key
                // "responsePaperGiftOrderItem"; an absent key gives an empty arrGift.
                JSONArray orderList = response.has("responsePaperGiftOrderItem") ? response.getJSONArray("responsePaperGiftOrderItem") : new JSONArray();

                arrGift = new ArrayList<>();
                if(orderList != null && orderList.length() > 0){
                    for (int i = 0; i < orderList.length(); i++) {
                        JSONObject o = orderList.getJSONObject(i);
                        arrGift.add(new ResponsePaperGiftInfo(o));
                    }
                }
            }
        } catch (JSONException e) {
            e.getMessage();
            int defaultId= AppConstants.DEFAULT_INT;
        }
    }
}
