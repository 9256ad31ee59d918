/*
 * Plain mutable holder for a cart check result: flags for chicken, side, burger, new menu and
 * over-the-maximum, plus a count and a message, with no logic of its own.
 */
package com.order.kyochonchicken.model;

public class CartCheckInfo {

    /**
     * All flags start false, cnt at 0 and msg null until a setter runs.
     */
    private boolean isChicken;
    private boolean isSide;
    private boolean isBurger;
    private boolean isNewMenu;
    private boolean isMoreThanMax;
    private int cnt;
    private String msg;

    public CartCheckInfo() {

    }

    public boolean isBurger() {
        return isBurger;
    }

    public boolean isChicken() {
        return isChicken;
    }

    public boolean isMoreThanMax() {
        return isMoreThanMax;
    }

    public boolean isNewMenu() {
        return isNewMenu;
    }

    public boolean isSide() {
        return isSide;
    }

    public int getCnt() {
        return cnt;
    }

    public String getMsg() {
        return msg;
    }

    public void setBurger(boolean burger) {
        isBurger = burger;
    }

    public void setChicken(boolean chicken) {
        isChicken = chicken;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setMoreThanMax(boolean moreThanMax) {
        isMoreThanMax = moreThanMax;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNewMenu(boolean newMenu) {
        isNewMenu = newMenu;
    }

    public void setSide(boolean side) {
        isSide = side;
    }
}
