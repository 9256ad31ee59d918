/*
 * Serializable code and name pair with a checked flag, built empty, from explicit values or from a
 * JSON object.
 */
package com.order.kyochonchicken.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeInfo implements Serializable {

    private String code;
    private String name;

    /**
     * False for every constructor until setChecked is called.
     */
    private boolean isChecked;

    public CodeInfo() {

    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CodeInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * A missing "code" or "name" becomes an empty string; a JSONException is swallowed, leaving
     * the later fields null.
     */
    public CodeInfo(JSONObject obj) {
        try {
            this.code = obj.has("code") ? obj.getString("code") : "";
            this.name = obj.has("name") ? obj.getString("name") : "";
            this.isChecked = false;
        } catch (JSONException e) {
            e.getMessage();
        }

    }

}
