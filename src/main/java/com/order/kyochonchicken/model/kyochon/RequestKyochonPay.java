/*
 * Mutable record of one stored payment entry. Callers read and write its public fields directly,
 * and nothing is validated. The constructor sets every string to "" rather than null, so the
 * fields can be compared or concatenated without null checks. ACTIVE_YN is the one exception and
 * starts at "Y".
 */
package com.order.kyochonchicken.model.kyochon;

public class RequestKyochonPay {
    public String MASKING_NO;   // 카드번호
    public String REG_DT;       // 등록일시
    public String FAVORITE_YN;  // 즐겨찾기 여부
    public String CLAS;         // 결제구분
    public String PAY_TYPE;     // 결제타입
    public String ALIAS;
    public String PAY_CODE;
    public String BANK_CD;
    public String PROC_NM;
    public String IMG_URL;
    public String PAY_ID;
    public String PROC_CD;
    public String CARD_KIND;    // 카드종류
    public String BRAND_CD;
    public String COMM_ID;
    public String ACTIVE_YN;
    public boolean useY = false;

    public RequestKyochonPay() {
        this.MASKING_NO = "";
        this.REG_DT = "";
        this.FAVORITE_YN = "";
        this.CLAS = "";
        this.PAY_TYPE = "";
        this.ALIAS = "";
        this.PAY_CODE = "";
        this.BANK_CD = "";
        this.PROC_NM = "";
        this.IMG_URL = "";
        this.PAY_ID = "";
        this.PROC_CD = "";
        this.CARD_KIND = "";
        this.BRAND_CD = "";
        this.COMM_ID = "";
        this.ACTIVE_YN = "Y";
        this.useY = false;
    }
}
