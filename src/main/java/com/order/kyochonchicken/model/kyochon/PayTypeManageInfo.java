/*
 * Mutable holder for a URL, a name and an on/off flag, initialised to empty strings and false.
 */
package com.order.kyochonchicken.model.kyochon;

public class PayTypeManageInfo {
    public String url;
    public String name;
    public boolean enableY;

    public PayTypeManageInfo() {
        this.url = "";
        this.name = "";
        this.enableY = false;
    }
}
