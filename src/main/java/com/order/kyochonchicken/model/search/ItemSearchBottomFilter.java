/*
 * Plain mutable filter entry holding ids, a name and a Boolean checkY flag that defaults to false.
 */
package com.order.kyochonchicken.model.search;

public class ItemSearchBottomFilter implements Cloneable {

    public int id = 0;

    public int categoryId = 0;

    public String name = "";

    public Boolean checkY=false;

}
