/*
 * Serializable holder for one mobile number kept as three string parts. It has an empty
 * constructor with setters, and a constructor that fills all three parts.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;

/**
 * One gift receiver's mobile number in three parts, e.g. 010 / 1234 / 5678.
 */
public class FriendsInfo implements Serializable {

    private String tel1;
    private String tel2;
    private String tel3;

    public FriendsInfo() {
    }

    /**
     * Parts are stored exactly as given; nothing here joins, trims or checks them, and null parts
     * stay null.
     */
    public FriendsInfo(String tel1, String tel2, String tel3) {
        this.tel1 = tel1;
        this.tel2 = tel2;
        this.tel3 = tel3;
    }

    public String getTel1() {
        return tel1;
    }

    public String getTel2() {
        return tel2;
    }

    public String getTel3() {
        return tel3;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    public void setTel3(String tel3) {
        this.tel3 = tel3;
    }
}
