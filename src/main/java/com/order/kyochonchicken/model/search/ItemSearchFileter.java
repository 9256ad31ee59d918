/*
 * Plain holder of a name and an id, both kept as strings and defaulting to empty.
 */
package com.order.kyochonchicken.model.search;

public class ItemSearchFileter {
    public String name = "";
    public String id = "";
}
