package com.order.kyochonchicken.model.payco;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ID회원 정보.
 *
 */
public class ResponseIDMemberInfo implements Serializable
{
    /**
     * 생성자.
     *
     * @param jo JSONObject 객체.
     */
    public ResponseIDMemberInfo(JSONObject jo)
    {
        // Fields are read in order, and absent string keys default to an empty string. A
        // JSONException stops at the failing key and leaves that field and all later ones null,
        // including the address fields.
        try
        {
            this.idNo = jo.has("idNo") ? jo.getString("idNo") : "";
            this.id = jo.has("id") ? jo.getString("id") : "";
            this.name = jo.has("name") ? jo.getString("name") : "";
            this.nickName = jo.has("nickName") ? jo.getString("nickName") : "";
            this.email = jo.has("email") ? jo.getString("email") : "";
            this.cellphoneNumber = jo.has("cellphoneNumber") ? jo.getString("cellphoneNumber") : "";
            this.birthday = jo.has("birthday") ? jo.getString("birthday") : "";
            this.gender = jo.has("gender") ? jo.getString("gender") : "";
            // The boolean becomes "Y" or "N": true gives "Y", and false or a missing key gives
            // "N". A value getBoolean cannot convert throws and leaves the remaining flags and the
            // address null.
            this.isAllowedSmsPromotion = jo.has("isAllowedSmsPromotion") ? jo.getBoolean("isAllowedSmsPromotion") ? "Y" : "N" : "N";
            this.isAllowedEmailPromotion = jo.has("isAllowedEmailPromotion") ? jo.getBoolean("isAllowedEmailPromotion") ? "Y" : "N" : "N";
            this.isAllowedPushPromotion = jo.has("isAllowedPushPromotion") ? jo.getBoolean("isAllowedPushPromotion") ? "Y" : "N" : "N";
            // An absent addrObj key gives an empty object, so the three address fields become
            // empty strings. A JSON null or non-object value makes getJSONObject throw, so they
            // stay null instead.
            this.addrObj = jo.has("addrObj") ? jo.getJSONObject("addrObj") : new JSONObject();

            if (this.addrObj != null && this.addrObj != JSONObject.NULL)
            {
                this.zipCode = this.addrObj.has("zipCode") ? this.addrObj.getString("zipCode") : "";
                this.address = this.addrObj.has("address") ? this.addrObj.getString("address") : "";
                this.detailAddress = this.addrObj.has("detailAddress") ? this.addrObj.getString("detailAddress") : "";
            }
            else
            {
                this.zipCode = "";
                this.address = "";
                this.detailAddress = "";
            }
        }
        catch (JSONException e)
        {
            e.getMessage();
        }
    }

    /**
     * {@link #idNo}.
     *
     * @return ID 회원번호.
     */
    public String getIdNo()
    {
        return this.idNo;
    }

    /**
     * 페이코 아이디.
     *
     * @return 페이코 아이디.
     */
    public String getId()
    {
        return this.id;
    }

    /**
     * 이름.
     *
     * @return 이름.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * 별명.
     *
     * @return 별명.
     */
    public String getNickName()
    {
        return this.nickName;
    }

    /**
     * 이메일.
     *
     * @return 이메일.
     */
    public String getEmail()
    {
        return this.email;
    }

    /**
     * 휴대폰.
     *
     * @return 휴대폰.
     */
    public String getCellphoneNumber()
    {
        return this.cellphoneNumber;
    }

    /**
     * 생년월일.
     *
     * @return 생년월일.
     */
    public String getBirthday()
    {
        return this.birthday;
    }

    /**
     * 성별.
     *
     * @return 성별.
     */
    public String getGender()
    {
        return this.gender;
    }

    /**
     * SMS 홍보 및 광고 수신동의 여부.
     *
     * @return SMS 홍보 및 광고 수신동의 여부.
     */
    public String getIsAllowedSmsPromotion()
    {
        return this.isAllowedSmsPromotion;
    }

    /**
     * 이메일 홍보 및 광고 수신동의 여부.
     *
     * @return 이메일 홍보 및 광고 수신동의 여부.
     */
    public String getIsAllowedEmailPromotion()
    {
        return this.isAllowedEmailPromotion;
    }

    /**
     * PUSH 홍보 및 광고 수신동의 여부.
     *
     * @return PUSH홍보 및 광고 수신동의 여부.
     */
    public String getIsAllowedPushPromotion()
    {
        return this.isAllowedPushPromotion;
    }

    /**
     * 홍보 및 광고 SMS 수신동의 일시.
     *
     * @return 홍보 및 광고 SMS 수신동의 일시.
     */
    public String getSmsPromotionAllowanceYmdt()
    {
        // Never filled by the constructor. The three allowance times stay null unless their
        // setters are called.
        return this.smsPromotionAllowanceYmdt;
    }

    /**
     * 홍보 및 광고 이메일 수신동의 일시.
     *
     * @return 홍보 및 광고 이메일 수신동의 일시.
     */
    public String getEmailPromotionAllowanceYmdt()
    {
        return this.emailPromotionAllowanceYmdt;
    }

    /**
     * 홍보 및 광고 PUSH 수신동의 일시.
     *
     * @return 홍보 및 광고 PUSH 수신동의 일시.
     */
    public String getPushPromotionAllowanceYmdt()
    {
        return this.pushPromotionAllowanceYmdt;
    }

    /**
     * 우편번호.
     *
     * @return 우편번호.
     */
    public String getZipCode()
    {
        return this.zipCode;
    }

    /**
     * 주소.
     *
     * @return 주소.
     */
    public String getAddress()
    {
        return this.address;
    }

    /**
     * 상세주소.
     *
     * @return 상세주소.
     */
    public String getDetailAddress()
    {
        return this.detailAddress;
    }


    /**
     * 회원주소 객체.
     *
     * @return 회원주소 객체.
     */
    public JSONObject getAddrObj()
    {
        return this.addrObj;
    }

    /**
     * ID 회원번호.
     *
     * @param param 파라미터.
     */
    public void setIdNo(String param)
    {
        this.idNo = param;
    }

    /**
     * 사용자Id.
     *
     * @param param 파라미터.
     */
    public void setId(String param)
    {
        this.id = param;
    }

    /**
     * 이름.
     *
     * @param param 파라미터.
     */
    public void setName(String param)
    {
        this.name = param;
    }

    /**
     * 별명.
     *
     * @param param 파라미터.
     */
    public void setNickName(String param)
    {
        this.nickName = param;
    }

    /**
     * 이메일.
     *
     * @param param 파라미터.
     */
    public void setEmail(String param)
    {
        this.email = param;
    }

    /**
     * 휴대폰.
     *
     * @param param 파라미터.
     */
    public void setCellphoneNumber(String param)
    {
        this.cellphoneNumber = param;
    }

    /**
     * 생년월일.
     *
     * @param param 파라미터.
     */
    public void setBirthday(String param)
    {
        this.birthday = param;
    }

    /**
     * 성별.
     *
     * @param param 파라미터.
     */
    public void setGender(String param)
    {
        this.gender = param;
    }

    /**
     * SMS 홍보 및 광고 수신동의 여부.
     *
     * @param param 파라미터.
     */
    public void setIsAllowedSmsPromotion(String param)
    {
        this.isAllowedSmsPromotion = param;
    }

    /**
     * 이메일 홍보 및 광고 수신동의 여부.
     *
     * @param param 파라미터.
     */
    public void setIsAllowedEmailPromotion(String param)
    {
        this.isAllowedEmailPromotion = param;
    }

    /**
     * PUSH 홍보 및 광고 수신동의 여부.
     *
     * @param param 파라미터.
     */
    public void setIsAllowedPushPromotion(String param)
    {
        this.isAllowedPushPromotion = param;
    }

    /**
     * 홍보 및 광고 SMS 수신동의 일시.
     *
     * @param param 파라미터.
     */
    public void setSmsPromotionAllowanceYmdt(String param)
    {
        this.smsPromotionAllowanceYmdt = param;
    }

    /**
     * 홍보 및 광고 이메일 수신동의 일시.
     *
     * @param param 파라미터.
     */
    public void setEmailPromotionAllowanceYmdt(String param)
    {
        this.emailPromotionAllowanceYmdt = param;
    }

    /**
     * 홍보 및 광고 PUSH 수신동의 일시.
     *
     * @param param 파라미터.
     */
    public void setPushPromotionAllowanceYmdt(String param)
    {
        this.pushPromotionAllowanceYmdt = param;
    }

    /**
     * 우편번호.
     *
     * @param param 파라미터.
     */
    public void setZipCode(String param)
    {
        this.zipCode = param;
    }

    /**
     * 주소.
     *
     * @param param 파라미터.
     */
    public void setAddress(String param)
    {
        this.address = param;
    }

    /**
     * 상세주소.
     *
     * @param param 파라미터.
     */
    public void setDetailAddress(String param)
    {
        this.detailAddress = param;
    }

    /**
     * 회원주소 객체.
     *
     * @param param 파라미터.
     */
    public void setAddrObj(JSONObject param)
    {
        // Replaces only the object. zipCode, address and detailAddress keep the values read at
        // construction until their own setters are called.
        this.addrObj = param;
    }

    /**
     * ID 회원번호.
     */
    private String idNo;

    /**
     * 사용자Id.
     */
    private String id;

    /**
     * 이름.
     */
    private String name;

    /**
     * 별명.
     */
    private String nickName;

    /**
     * 이메일.
     */
    private String email;

    /**
     * 휴대폰.
     */
    private String cellphoneNumber;

    /**
     * 생년월일.
     */
    private String birthday;

    /**
     * 성별.
     */
    private String gender;

    /**
     * SMS 홍보 및 광고 수신동의 여부.
     */
    private String isAllowedSmsPromotion;

    /**
     * 이메일 홍보 및 광고 수신동의 여부.
     */
    private String isAllowedEmailPromotion;

    /**
     * PUSH 홍보 및 광고 수신동의 여부.
     */
    private String isAllowedPushPromotion;

    /**
     * 홍보 및 광고 SMS 수신동의 일시.
     */
    private String smsPromotionAllowanceYmdt;

    /**
     * 홍보 및 광고 이메일 수신동의 일시.
     */
    private String emailPromotionAllowanceYmdt;

    /**
     * 홍보 및 광고 PUSH 수신동의 일시.
     */
    private String pushPromotionAllowanceYmdt;

    /**
     * 우편번호.
     */
    private String zipCode;

    /**
     * 주소.
     */
    private String address;

    /**
     * 상세주소.
     */
    private String detailAddress;

    /**
     * 회원주소 객체.
     */
    private JSONObject addrObj;
}
