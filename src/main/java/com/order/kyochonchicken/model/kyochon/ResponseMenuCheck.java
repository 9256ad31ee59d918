/*
 * Holds the sale state of one menu item parsed from JSON: its code, its department code and a set
 * of Y/N style flags, all kept as strings. Missing keys give empty strings, except itemSoldoutYn,
 * which defaults to "N". itemChickenYn is read last and is the only field whose value is
 * rewritten.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMenuCheck implements Serializable
{
    private String itemCd;
    private String itemDeptCd;
    private String itemSaleYn;
    private String itemSoldoutYn;
    private String itemUseYn;
    private String itemDelYn;
    private String itemChickenYn;

    public ResponseMenuCheck(JSONObject jobj)
    {
        try
        {
            // The item code is taken from the menuCode key, not from a key named itemCd.
            itemCd = jobj.has("menuCode") ? jobj.getString("menuCode") : "";

            itemDeptCd = jobj.has("itemDeptCd") ? jobj.getString("itemDeptCd") : "";
            itemSaleYn = jobj.has("itemSaleYn") ? jobj.getString("itemSaleYn") : "";
            itemSoldoutYn = jobj.has("itemSoldoutYn") ? jobj.getString("itemSoldoutYn") : "N";
            itemUseYn = jobj.has("itemUseYn") ? jobj.getString("itemUseYn") : "";
            itemDelYn = jobj.has("itemDelYn") ? jobj.getString("itemDelYn") : "";
            // itemChickenYn maps "R" in either case to "N" and keeps any other value as received:
            // "Y" stays "Y", "r" becomes "N".
            itemChickenYn = jobj.has("itemChickenYn") && "R".equalsIgnoreCase(jobj.getString("itemChickenYn")) ? "N" : jobj.getString("itemChickenYn");
        }
        catch(JSONException e)
        {
            // parse errors are ignored
            e.getMessage();
        }
    }


    /**
     * Getters return the parsed strings unchanged, so callers comparing flags must match the exact
     * letters stored here.
     */
    public String getItemCd()
    {
        return itemCd;
    }

    public String getItemChickenYn()
    {
        return itemChickenYn;
    }

    public String getItemDelYn()
    {
        return itemDelYn;
    }

    public String getItemDeptCd()
    {
        return itemDeptCd;
    }

    public String getItemSaleYn()
    {
        return itemSaleYn;
    }

    public String getItemSoldoutYn()
    {
        return itemSoldoutYn;
    }

    public String getItemUseYn()
    {
        return itemUseYn;
    }

    public void setItemCd(String itemCd)
    {
        this.itemCd = itemCd;
    }

    public void setItemChickenYn(String itemChickenYn)
    {
        this.itemChickenYn = itemChickenYn;
    }

    public void setItemDelYn(String itemDelYn)
    {
        this.itemDelYn = itemDelYn;
    }

    public void setItemDeptCd(String itemDeptCd)
    {
        this.itemDeptCd = itemDeptCd;
    }

    public void setItemSaleYn(String itemSaleYn)
    {
        this.itemSaleYn = itemSaleYn;
    }

    public void setItemSoldoutYn(String itemSoldoutYn)
    {
        this.itemSoldoutYn = itemSoldoutYn;
    }

    public void setItemUseYn(String itemUseYn)
    {
        this.itemUseYn = itemUseYn;
    }
}
