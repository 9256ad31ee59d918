/*
 * Serializable pair of a long id and a name, defaulting to 0 and an empty string.
 */
package com.order.kyochonchicken.model.search;

import java.io.Serializable;

public class ItemSearchCategory implements Serializable {

    public long id = 0;

    public String name = "";

}
