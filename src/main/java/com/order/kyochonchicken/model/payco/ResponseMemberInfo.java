/*
 * Holds one member profile read from a JSON object, with a getter and setter per field. Values
 * come either from the JSONObject constructor, which fills absent keys with empty strings, true or
 * zero, or from the no-argument constructor followed by setters, which leaves the strings and
 * dormant null and the counts 0 until set. Instances are Serializable, so all fields travel with
 * the object.
 */
package com.order.kyochonchicken.model.payco;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMemberInfo implements Serializable
{
    private String          name;
    private String          nickname;
    private String          email;
    private String          birthday;
    private String          gradeName;
    private String          gradeCode;
    private String          phoneNo;
    private String          memberNo;
    /**
     * Boxed rather than primitive, so it is null after the no-argument constructor, and callers
     * that unbox it must check for null first.
     */
    private Boolean         dormant;

    private int             savePointBalance;
    private String          joinYmdt;
    private int            couponCount;

    /**
     * Leaves all String fields and dormant null and both counts 0, and only the setters give it
     * values.
     */
    public ResponseMemberInfo()
    {

    }

    public String getBirthday()
    {
        return birthday;
    }

    public int getCouponCount()
    {
        return couponCount;
    }

    /**
     * Returns null for an instance built with the no-argument constructor and never set, so
     * assigning the result to a boolean would throw NullPointerException.
     */
    public Boolean getDormant()
    {
        return dormant;
    }

    public String getEmail()
    {
        return email;
    }

    public String getGradeCode()
    {
        return gradeCode;
    }

    public String getGradeName()
    {
        return gradeName;
    }

    public String getJoinYmdt()
    {
        return joinYmdt;
    }

    public String getMemberNo()
    {
        return memberNo;
    }

    public String getName()
    {
        return name;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getPhoneNo()
    {
        return phoneNo;
    }

    public int getSavePointBalance()
    {
        return savePointBalance;
    }

    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    public void setCouponCount(int couponCount)
    {
        this.couponCount = couponCount;
    }

    public void setDormant(Boolean dormant)
    {
        this.dormant = dormant;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setGradeCode(String gradeCode)
    {
        this.gradeCode = gradeCode;
    }

    public void setGradeName(String gradeName)
    {
        this.gradeName = gradeName;
    }

    public void setJoinYmdt(String joinYmdt)
    {
        this.joinYmdt = joinYmdt;
    }

    public void setMemberNo(String memberNo)
    {
        this.memberNo = memberNo;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setPhoneNo(String phoneNo)
    {
        this.phoneNo = phoneNo;
    }

    public void setSavePointBalance(int savePointBalance)
    {
        this.savePointBalance = savePointBalance;
    }

    public ResponseMemberInfo(JSONObject object)
    {
        // Fields are read in this order, and the first JSONException ends parsing silently.
        // Earlier fields keep their values and later ones keep Java defaults, so dormant and
        // joinYmdt could stay
        // null, and both counts stay 0. A wrongly typed dormant flag or count, such as
        // "dormant":"maybe", takes the same default as a missing key and does not stop parsing.
        try
        {
            // Each string key uses has() then getString(), so an absent key gives "" while a
            // present key whose value getString cannot return as text throws and ends parsing
            // here.
            this.memberNo = object.has("memberNo") ? object.getString("memberNo") : "";
            this.name = object.has("name") ? object.getString("name") : "";
            this.nickname = object.has("nickname") ? object.getString("nickname") : "";
            this.email = object.has("email") ? object.getString("email") : "";
            this.birthday = object.has("birthday") ? object.getString("birthday") : "";
            this.phoneNo = object.has("phoneNo") ? object.getString("phoneNo") : "";
            this.gradeName = object.has("gradeName") ? object.getString("gradeName") : "";
            this.gradeCode = object.has("gradeCode") ? object.getString("gradeCode") : "";
            // optBoolean never throws, and a missing key gives true rather than false, so an
            // object without this key yields dormant equal to true.
            this.dormant = object.optBoolean("dormant", true);
            this.joinYmdt = object.has("joinYmdt") ? object.getString("joinYmdt") : "";
            // optInt returns the default for an absent or unreadable value instead of throwing, so
            // a response with no couponCount key gives couponCount 0 and parsing goes on to
            // savePointBalance.
            this.couponCount = object.optInt("couponCount", 0);
            this.savePointBalance = object.optInt("savePointBalance", 0);
        }
        catch (JSONException e)
        {

        }
    }
}
