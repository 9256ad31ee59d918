package com.order.kyochonchicken.model.payco;

import app.text.StrBuilders;
import app.prefs.AppUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 쿠폰 정보.
 *
 */
public class ResponseCouponInfo implements Serializable
{

    /**
     * 생성자.
     */
    public ResponseCouponInfo()
    {
        // Leaves every field null, including conditionProducts, so getConditionProducts returns ""
        // and the Integer getters return null until set.
        super();
    }

    /**
     * 생성자.
     *
     * @param jo       JSONObject 객체.
     * @param isMyPage true 면 coupon, memberCoupon 객체에서 파싱.
     */
    public ResponseCouponInfo(JSONObject jo, boolean isMyPage)
    {
        // A JSONException from any read ends parsing at that key. Fields already assigned keep
        // their values, the rest stay null, and the constructor itself never throws it.
        try
        {
            // The two branches read different response shapes: the nested coupon and memberCoupon
            // objects, or one flat object. Fields outside the chosen branch stay null. For
            // example, direction, tradeMerchantCode and serviceOrderNo are filled only from the
            // nested shape, and statusCode, benefitTypeCode and the rate and gift fields only from
            // the flat one.
            if (isMyPage)
            {
                // getJSONObject throws when coupon is missing or is not an object, which also
                // skips memberCoupon below, so the nested shape needs both keys present.
                JSONObject couponObj = jo.getJSONObject("coupon");
                if (!AppUtils.isEmpty2(couponObj))
                {
                    couponObj.toString();

                    // An absent key defaults to an empty string, and an absent number to 0, so a
                    // missing key gives "" while a parse failure leaves null.
                    this.couponId = couponObj.has("couponId") ? couponObj.getString("couponId") : "";
                    // The nested shape names this key issueType, while the flat shape uses
                    // issueTypeCode for the same field.
                    this.issueTypeCode = couponObj.has("issueType") ? couponObj.getString("issueType") : "";
                    this.couponName = couponObj.has("couponName") ? couponObj.getString("couponName") : "";
                    this.giftPossibleYn = couponObj.has("giftPossibleYn") ? couponObj.getString("giftPossibleYn") : "";
                    this.conditionProductYn = couponObj.has("conditionProductYn") ? couponObj.getString("conditionProductYn") : "";
                    // The list key here is conditionProductList, while the flat shape uses
                    // conditionProducts. Both end in the same field that getConditionProducts
                    // reads.
                    this.conditionProducts = couponObj.has("conditionProductList") ? couponObj.getJSONArray("conditionProductList") : new JSONArray();
                    this.conditionAmountYn = couponObj.has("conditionAmountYn") ? couponObj.getString("conditionAmountYn") : "";
                    // getInt throws on a non-numeric value, which leaves direction and the whole
                    // memberCoupon part unparsed.
                    this.conditionAmount = couponObj.has("conditionAmount") ? couponObj.getInt("conditionAmount") : 0;
                    this.direction = couponObj.has("direction") ? couponObj.getString("direction") : "";
                }

                // Read only after the coupon fields succeed. A missing memberCoupon key throws and
                // leaves couponNo and the dates null.
                JSONObject memberObj = jo.getJSONObject("memberCoupon");
                if (!AppUtils.isEmpty2(memberObj))
                {
                    this.couponNo = memberObj.has("couponNo") ? memberObj.getString("couponNo") : "";
                    // The dates are tested with AppUtils.hasValue instead of has, the same test
                    // the flat branch uses for the dates and several Yn flags.
                    this.validStartDate = AppUtils.hasValue(memberObj, "validStartDate") ? memberObj.getString("validStartDate") : "";
                    this.validEndDate = AppUtils.hasValue(memberObj, "validEndDate") ? memberObj.getString("validEndDate") : "";
                    this.couponUseYn = memberObj.has("couponUseYn") ? memberObj.getString("couponUseYn") : "";
                    this.couponUseYmdt = memberObj.has("couponUseYmdt") ? memberObj.getString("couponUseYmdt") : "";
                    this.couponExpiredYn = memberObj.has("couponExpiredYn") ? memberObj.getString("couponExpiredYn") : "";
                    this.tradeMerchantCode = memberObj.has("tradeMerchantCode") ? memberObj.getString("tradeMerchantCode") : "";
                    this.tradeMerchantName = memberObj.has("tradeMerchantName") ? memberObj.getString("tradeMerchantName") : "";
                    this.serviceOrderNo = memberObj.has("serviceOrderNo") ? memberObj.getString("serviceOrderNo") : "";
                    this.issueReason = memberObj.has("issueReason") ? memberObj.getString("issueReason") : "";
                }
            }
            else
            {
                this.issueTypeCode = jo.has("issueTypeCode") ? jo.getString("issueTypeCode") : "";
                this.couponNo = jo.has("couponNo") ? jo.getString("couponNo") : "";
                this.couponId = jo.has("couponId") ? jo.getString("couponId") : "";
                this.couponName = jo.has("couponName") ? jo.getString("couponName") : "";
                this.couponExpiredYn = AppUtils.hasValue(jo, "couponExpiredYn") ? jo.getString("couponExpiredYn") : "";
                this.couponUseYn = AppUtils.hasValue(jo, "couponUseYn") ? jo.getString("couponUseYn") : "";
                // couponGiftYn is separate from giftPossibleYn, which the flat shape also reads
                // below. Each keeps its own key.
                this.couponGiftYn = AppUtils.hasValue(jo, "couponGiftYn") ? jo.getString("couponGiftYn") : "";
                this.validStartDate = AppUtils.hasValue(jo, "validStartDate") ? jo.getString("validStartDate") : "";
                this.validEndDate = AppUtils.hasValue(jo, "validEndDate") ? jo.getString("validEndDate") : "";
                this.statusCode = jo.has("statusCode") ? jo.getString("statusCode") : "";
                this.expiredYn = AppUtils.hasValue(jo, "expiredYn") ? jo.getString("expiredYn") : "";
                this.issueReason = jo.has("issueReason") ? jo.getString("issueReason") : "";
                this.benefitTypeCode = jo.has("benefitTypeCode") ? jo.getString("benefitTypeCode") : "";
                this.conditionProductYn = jo.has("conditionProductYn") ? jo.getString("conditionProductYn") : "";
                this.conditionProductClassCode = jo.has("conditionProductClassCode") ? jo.getString("conditionProductClassCode") : "";
                this.conditionProductCode = jo.has("conditionProductCode") ? jo.getString("conditionProductCode") : "";
                this.conditionAmountYn = jo.has("conditionAmountYn") ? jo.getString("conditionAmountYn") : "";
                this.conditionAmountTypeCode = jo.has("conditionAmountTypeCode") ? jo.getString("conditionAmountTypeCode") : "";
                // The three numbers are read with getInt. A non-numeric value throws and leaves
                // every later field, including conditionProducts, null.
                this.conditionAmount = jo.has("conditionAmount") ? jo.getInt("conditionAmount") : 0;
                this.rateTypeCode = jo.has("rateTypeCode") ? jo.getString("rateTypeCode") : "";
                this.rateValue = jo.has("rateValue") ? jo.getInt("rateValue") : 0;
                this.maxRateAmount = jo.has("maxRateAmount") ? jo.getInt("maxRateAmount") : 0;
                this.giftApplicationType = jo.has("giftApplicationType") ? jo.getString("giftApplicationType") : "";
                this.giftProductCode = jo.has("giftProductCode") ? jo.getString("giftProductCode") : "";
                this.giftProductClassCode = jo.has("giftProductClassCode") ? jo.getString("giftProductClassCode") : "";
                this.giftPossibleYn = jo.has("giftPossibleYn") ? jo.getString("giftPossibleYn") : "";
                // The keys hot and new are stored as strings in couponHot and couponNew.
                this.couponHot = jo.has("hot") ? jo.getString("hot") : "";
                this.couponNew = jo.has("new") ? jo.getString("new") : "";
                // Read last, so a failure on any earlier key leaves this null.
                this.conditionProducts = jo.has("conditionProducts") ? jo.getJSONArray("conditionProducts") : new JSONArray();
            }
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Coupon Id 를 반환 합니다.
     *
     * @return Coupon Id.
     */
    public String getCouponId()
    {
        return this.couponId;
    }

    /**
     * Issue Type Code 를 반환 합니다.
     *
     * @return Issue Type Code.
     */
    public String getIssueTypeCode()
    {
        return this.issueTypeCode;
    }

    /**
     * 쿠폰 이름을 반환 합니다.
     *
     * @return 쿠폰 이름.
     */
    public String getCouponName()
    {
        return this.couponName;
    }

    /**
     * 선물하기 가능 여부을 반환 합니다.
     *
     * @return 선물하기 가능 여부.
     */
    public String getGiftPossibleYn()
    {
        return this.giftPossibleYn;
    }

    /**
     * 특정 상품이 지정되었는지 여부를 반환 합니다.
     * {@link #conditionProductYn}.
     *
     * @return 지정 특정 상품 여부.
     */
    public String getConditionProductYn()
    {
        return this.conditionProductYn;
    }

    /**
     * {@link #conditionProducts}.
     *
     * @return 적용가능 상품명 목록 (", " 로 구분).
     */
    public String getConditionProducts()
    {
        // Joins the productName of each element with ", ". Example:
        // [{productName:"A"},{productName:"B"}] gives "A, B", and an empty array gives "".
        String s = "";
        if (this.conditionProducts != null && this.conditionProducts.length() > 0)
        {
            for (int i = 0; i < this.conditionProducts.length(); i++)
            {
                try
                {
                    // An element without productName, or one that is not an object, adds no name,
                    // and the loop goes on to the next element.
                    String name = this.conditionProducts.getJSONObject(i).getString("productName");
                    // The separator is added only once s holds text, so the first name gets no leading
                    // comma.
                    if (!AppUtils.isEmpty2(s))
                    {
                        s = StrBuilders.concat(s, ", ");
                    }
                    s += name;
                }
                catch (JSONException e)
                {
                    e.getMessage();
                }
            }
        }

        return s;
    }

    /**
     * 금액 제한이 설정되었는지 여부를 반환 합니다.
     *
     * @return 금액 제한 여부.
     */
    public String getConditionAmountYn()
    {
        return this.conditionAmountYn;
    }

    /**
     * 적용가능 상품 금액을 반환 합니다.
     *
     * @return 적용가능 상품 금액.
     */
    public Integer getConditionAmount()
    {
        // Returns Integer, which is null when the value was never parsed or set. Unboxing it to
        // int then throws.
        return this.conditionAmount;
    }

    /**
     * Direction 를 반환 합니다.
     *
     * @return Direction.
     */
    public String getDirection()
    {
        return this.direction;
    }


    /**
     * 쿠폰번호를 반환 합니다.
     *
     * @return 쿠폰번호.
     */
    public String getCouponNo()
    {
        return this.couponNo;
    }

    /**
     * 유효시작일시를 반환 합니다.
     *
     * @return 유효시작일시.
     */
    public String getValidStartDate()
    {
        return this.validStartDate;
    }

    /**
     * 유효종료일시를 반환 합니다.
     *
     * @return 유효종료일시.
     */
    public String getValidEndDate()
    {
        return this.validEndDate;
    }

    /**
     * 쿠폰 사용 여부를 반환 합니다.
     *
     * @return 쿠폰 사용 여부.
     */
    public String getCouponUseYn()
    {
        return this.couponUseYn;
    }

    /**
     * 쿠폰 사용일시를 반환 합니다.
     *
     * @return 쿠폰 사용일시.
     */
    public String getCouponUseYmdt()
    {
        return this.couponUseYmdt;
    }

    /**
     * 기간만료 여부를 반환 합니다.
     *
     * @return 기간만료 여부.
     */
    public String getCouponExpiredYn()
    {
        return this.couponExpiredYn;
    }

    /**
     * 사용처 코드를 반환 합니다.
     *
     * @return 사용처 코드.
     */
    public String getTradeMerchantCode()
    {
        return this.tradeMerchantCode;
    }

    /**
     * 사용처 명을 반환 합니다.
     *
     * @return 사용처 명.
     */
    public String getTradeMerchantName()
    {
        return this.tradeMerchantName;
    }

    /**
     * ServiceOrderNo 를 반환 합니다.
     *
     * @return ServiceOrderNo.
     */
    public String getServiceOrderNo()
    {
        return this.serviceOrderNo;
    }

    /**
     * 발급사유를 반환 합니다.
     *
     * @return 발급사유.
     */
    public String getIssueReason()
    {
        return this.issueReason;
    }

    /**
     * 선물하기 가능 여부를 반환 합니다.
     *
     * @return 선물하기 가능 여부.
     */
    public String getCouponGiftYn()
    {
        return this.couponGiftYn;
    }

    /**
     * StatusCode 를 반환 합니다.
     *
     * @return StatusCode.
     */
    public String getStatusCode()
    {
        return this.statusCode;
    }

    /**
     * ExpiredYn 를 반환 합니다.
     *
     * @return ExpiredYn.
     */
    public String getExpiredYn()
    {
        return this.expiredYn;
    }

    /**
     * BenefitTypeCode 를 반환 합니다.
     *
     * @return BenefitTypeCode.
     */
    public String getBenefitTypeCode()
    {
        return this.benefitTypeCode;
    }

    /**
     * ConditionProductClassCode 를 반환 합니다.
     *
     * @return ConditionProductClassCode.
     */
    public String getConditionProductClassCode()
    {
        return this.conditionProductClassCode;
    }

    /**
     * ConditionProductCode 를 반환 합니다.
     *
     * @return ConditionProductCode.
     */
    public String getConditionProductCode()
    {
        return this.conditionProductCode;
    }

    /**
     * ConditionAmountTypeCode 를 반환 합니다.
     *
     * @return ConditionAmountTypeCode.
     */
    public String getConditionAmountTypeCode()
    {
        return this.conditionAmountTypeCode;
    }

    /**
     * RateTypeCode 를 반환 합니다.
     *
     * @return RateTypeCode.
     */
    public String getRateTypeCode()
    {
        return this.rateTypeCode;
    }

    /**
     * RateValue 를 반환 합니다.
     *
     * @return RateValue.
     */
    public Integer getRateValue()
    {
        return this.rateValue;
    }

    /**
     * MaxRateAmount 를 반환 합니다.
     *
     * @return MaxRateAmount.
     */
    public Integer getMaxRateAmount()
    {
        return this.maxRateAmount;
    }

    /**
     * GiftApplicationType 를 반환 합니다.
     *
     * @return GiftApplicationType.
     */
    public String getGiftApplicationType()
    {
        return this.giftApplicationType;
    }

    /**
     * GiftProductCode 를 반환 합니다.
     *
     * @return GiftProductCode.
     */
    public String getGiftProductCode()
    {
        return this.giftProductCode;
    }

    /**
     * GiftProductClassCode 를 반환 합니다.
     *
     * @return GiftProductClassCode.
     */
    public String getGiftProductClassCode()
    {
        return this.giftProductClassCode;
    }

    /**
     * Coupon Hot 를 반환 합니다.
     *
     * @return Coupon Hot.
     */
    public String getCouponHot()
    {
        return this.couponHot;
    }

    /**
     * Coupon New 를 반환 합니다.
     *
     * @return Coupon New.
     */
    public String getCouponNew()
    {
        return this.couponNew;
    }

    /**
     * Set Coupon Id.
     *
     * @param param 파라미터.
     */
    public void setCouponId(String param)
    {
        this.couponId = param;
    }

    /**
     * Set Issue TypeCode.
     *
     * @param param 파라미터.
     */
    public void setIssueTypeCode(String param)
    {
        this.issueTypeCode = param;
    }

    /**
     * Set 쿠폰 이름.
     *
     * @param param 파라미터.
     */
    public void setCouponName(String param)
    {
        this.couponName = param;
    }

    /**
     * Set 선물하기 가능 여부.
     *
     * @param param 파라미터.
     */
    public void setGiftPossibleYn(String param)
    {
        this.giftPossibleYn = param;
    }

    /**
     * Set 특정 상품이 지정되었는지 여부.
     *
     * @param param 파라미터.
     */
    public void setConditionProductYn(String param)
    {
        this.conditionProductYn = param;
    }

    /**
     * Set 적용가능 상품 리스트.
     *
     * @param param 파라미터 (JSONArray).
     */
    public void setConditionProducts(JSONArray param)
    {
        this.conditionProducts = param;
    }

    /**
     * Set 금액 제한이 설정되었는지 여부.
     *
     * @param param 파라미터.
     */
    public void setConditionAmountYn(String param)
    {
        this.conditionAmountYn = param;
    }

    /**
     * Set 적용가능 상품 금액.
     *
     * @param param 파라미터.
     */
    public void setConditionAmount(Integer param)
    {
        this.conditionAmount = param;
    }

    /**
     * Set Direction.
     *
     * @param param 파라미터.
     */
    public void setDirection(String param)
    {
        this.direction = param;
    }

    /**
     * Set 쿠폰번호.
     *
     * @param param 파라미터.
     */
    public void setCouponNo(String param)
    {
        this.couponNo = param;
    }

    /**
     * Set 유효시작일시.
     *
     * @param param 파라미터.
     */
    public void setValidStartDate(String param)
    {
        this.validStartDate = param;
    }

    /**
     * Set 유효끝일시.
     *
     * @param param 파라미터.
     */
    public void setValidEndDate(String param)
    {
        this.validEndDate = param;
    }

    /**
     * Set 쿠폰 사용 여부.
     *
     * @param param 파라미터.
     */
    public void setCouponUseYn(String param)
    {
        this.couponUseYn = param;
    }

    /**
     * Set 쿠폰 사용일시.
     *
     * @param param 파라미터.
     */
    public void setCouponUseYmdt(String param)
    {
        this.couponUseYmdt = param;
    }

    /**
     * Set 기간만료 여부.
     *
     * @param param 파라미터.
     */
    public void setCouponExpiredYn(String param)
    {
        this.couponExpiredYn = param;
    }

    /**
     * Set 사용처코드.
     *
     * @param param 파라미터.
     */
    public void setTradeMerchantCode(String param)
    {
        this.tradeMerchantCode = param;
    }

    /**
     * Set 사용처명.
     *
     * @param param 파라미터.
     */
    public void setTradeMerchantName(String param)
    {
        this.tradeMerchantName = param;
    }

    /**
     * Set ServiceOrderNo.
     *
     * @param param 파라미터.
     */
    public void setServiceOrderNo(String param)
    {
        this.serviceOrderNo = param;
    }

    /**
     * Set 발급사유.
     *
     * @param param 파라미터.
     */
    public void setIssueReason(String param)
    {
        this.issueReason = param;
    }

    /**
     * Set 선물하기가능여부.
     *
     * @param param 파라미터.
     */
    public void setCouponGiftYn(String param)
    {
        this.couponGiftYn = param;
    }

    /**
     * Set StatusCode.
     *
     * @param param 파라미터.
     */
    public void setStatusCode(String param)
    {
        this.statusCode = param;
    }

    /**
     * Set ExpiredYn.
     *
     * @param param 파라미터.
     */
    public void setExpiredYn(String param)
    {
        this.expiredYn = param;
    }

    /**
     * Set BenefitTypeCode.
     *
     * @param param 파라미터.
     */
    public void setBenefitTypeCode(String param)
    {
        this.benefitTypeCode = param;
    }

    /**
     * Set ConditionProductClassCode.
     *
     * @param param 파라미터.
     */
    public void setConditionProductClassCode(String param)
    {
        this.conditionProductClassCode = param;
    }

    /**
     * Set ConditionProductCode.
     *
     * @param param 파라미터.
     */
    public void setConditionProductCode(String param)
    {
        this.conditionProductCode = param;
    }

    /**
     * Set ConditionAmountTypeCode.
     *
     * @param param 파라미터.
     */
    public void setConditionAmountTypeCode(String param)
    {
        this.conditionAmountTypeCode = param;
    }

    /**
     * Set RateTypeCode.
     *
     * @param param 파라미터.
     */
    public void setRateTypeCode(String param)
    {
        this.rateTypeCode = param;
    }

    /**
     * Set RateValue.
     *
     * @param param 파라미터.
     */
    public void setRateValue(Integer param)
    {
        this.rateValue = param;
    }

    /**
     * Set MaxRateAmount.
     *
     * @param param 파라미터.
     */
    public void setMaxRateAmount(Integer param)
    {
        this.maxRateAmount = param;
    }

    /**
     * Set GiftApplicationType.
     *
     * @param param 파라미터.
     */
    public void setGiftApplicationType(String param)
    {
        this.giftApplicationType = param;
    }

    /**
     * Set GiftProductCode.
     *
     * @param param 파라미터.
     */
    public void setGiftProductCode(String param)
    {
        this.giftProductCode = param;
    }

    /**
     * Set GiftProductClassCode.
     *
     * @param param 파라미터.
     */
    public void setGiftProductClassCode(String param)
    {
        this.giftProductClassCode = param;
    }

    /**
     * Coupon Id.
     */
    private String couponId;

    /**
     * Issue Type.
     */
    private String issueTypeCode;

    /**
     * 쿠폰 이름.
     */
    private String couponName;

    /**
     * 선물하기 가능 여부.
     */
    private String giftPossibleYn;

    /**
     * 특정 상품이 지정되었는지 여부.
     */
    private String conditionProductYn;

    /**
     * 적용가능 상품 리스트.
     */
    private JSONArray conditionProducts;

    /**
     * 금액 제한이 설정되었는지 여부.
     */
    private String conditionAmountYn;

    /**
     * 적용가능 상품 금액.
     */
    private Integer conditionAmount;

    /**
     * Direction.
     */
    private String direction;

    /**
     * 쿠폰번호.
     */
    private String couponNo;

    /**
     * 유효시작일시.
     */
    private String validStartDate;

    /**
     * 유효끝일시.
     */
    private String validEndDate;

    /**
     * 쿠폰 사용 여부.
     */
    private String couponUseYn;

    /**
     * 쿠폰 사용일시.
     */
    private String couponUseYmdt;

    /**
     * 기간만료 여부.
     */
    private String couponExpiredYn;

    /**
     * 사용처 코드.
     */
    private String tradeMerchantCode;

    /**
     * 사용처 명.
     */
    private String tradeMerchantName;

    /**
     * ServiceOrderNo.
     */
    private String serviceOrderNo;

    /**
     * 발급사유.
     */
    private String issueReason;

    /**
     * 선물하기 가능 여부.
     */
    private String couponGiftYn;

    /**
     * StatusCode.
     */
    private String statusCode;

    /**
     * ExpiredYn.
     */
    private String expiredYn;

    /**
     * BenefitTypeCode.
     */
    private String benefitTypeCode;

    /**
     * ConditionProductClassCode.
     */
    private String conditionProductClassCode;

    /**
     * ConditionProductCode.
     */
    private String conditionProductCode;

    /**
     * ConditionAmountTypeCode.
     */
    private String conditionAmountTypeCode;

    /**
     * RateTypeCode.
     */
    private String rateTypeCode;

    /**
     * RateValue.
     */
    private Integer rateValue;

    /**
     * MaxRateAmount.
     */
    private Integer maxRateAmount;

    /**
     * GiftApplicationType.
     */
    private String giftApplicationType;

    /**
     * GiftProductCode.
     */
    private String giftProductCode;

    /**
     * GiftProductClassCode.
     */
    private String giftProductClassCode;

    /**
     * Coupon Hot.
     */
    private String couponHot;

    /**
     * Coupon New.
     */
    private String couponNew;
}
