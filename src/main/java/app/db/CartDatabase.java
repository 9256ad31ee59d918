/*
 * Keeps the shopping cart in a private SQLite table that a lazily created shared instance opens,
 * creates and, for older tables, extends with the alcohol columns. Writes go through
 * executeInTransaction with the item id quoted by sqlEscapeString, while reads run raw queries and
 * map each row into a CartInfo in insertion order. The counting and checked queries skip sold-out
 * rows. Flags are stored as 'Y'/'N' text; only the checked, sold-out and alcohol flags become
 * booleans, and the chicken and burger flags stay strings.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.order.kyochonchicken.model.CartInfo;

import app.prefs.AppUtils;

import java.util.ArrayList;

public class CartDatabase {
    public SQLiteDatabase db = null;

    public static CartDatabase instance;

    /**
     * Not synchronized: the context of the first call opens the database, and contexts passed
     * later are ignored once instance is set.
     */
    public static CartDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = new CartDatabase(context);
        }
        return instance;
    }

    /**
     * Opens kyochon.db in private mode and creates the cart table only if it is absent. The
     * autoincrement idx gives each row a growing key that the reads sort by. The defaults make
     * rows inserted without the flag columns start checked, not sold out and not alcohol.
     */
    public CartDatabase(final Context context) {
        this.db = context.openOrCreateDatabase("kyochon.db", Context.MODE_PRIVATE, null);

        StringBuilder query = new StringBuilder();
        query.append("CREATE TABLE IF NOT EXISTS ").append("cart").append("(");
        query.append("idx INTEGER PRIMARY KEY AUTOINCREMENT, ");
        query.append("catCd TEXT, ");
        query.append("itemId TEXT, ");
        query.append("itemNm TEXT, ");
        query.append("itemImgUrl TEXT, ");
        query.append("itemCnt INTEGER, ");
        query.append("itemAmt INTEGER, ");
        query.append("itemChickenYn TEXT, ");
        query.append("itemBurgerYn TEXT, ");
        query.append("itemCheckedYn TEXT default 'Y', ");
        query.append("itemSoldOutYn TEXT default 'N', ");
        query.append("itemAlcoholYn TEXT default 'N', ");
        query.append("itemAlcoholSetYn TEXT default 'N'");
        query.append(");");

        this.db.execSQL(query.toString());

        // If the probe query below throws, before stays false and both ALTER statements run.
        boolean before = false;

        // Check for missing alcohol columns and add them if not found.
        try (final Cursor ci = this.db.rawQuery("SELECT * FROM cart LIMIT 0", null)) {
            before = ci.getColumnIndex("itemAlcoholYn") != -1;
        } catch (final Exception e) {}

        // Only itemAlcoholYn is probed; itemAlcoholSetYn is taken to be missing along with it, so
        // both are added together.
        if (!before) {
            this.db.execSQL("ALTER TABLE cart ADD COLUMN itemAlcoholYn TEXT default 'N'");
            this.db.execSQL("ALTER TABLE cart ADD COLUMN itemAlcoholSetYn TEXT default 'N'");
        }
    }

    /**
     * Wraps a single statement in begin, mark successful and end, so it commits as one unit on the
     * shared handle.
     */
    public final void executeInTransaction(final String query) {
        this.db.beginTransaction();
        this.db.execSQL(query);
        this.db.setTransactionSuccessful();
        this.db.endTransaction();
    }

    /**
     * An itemId that isEmpty2 treats as empty drops the where clause, so the whole cart is
     * emptied; otherwise only rows with that id are deleted. sqlEscapeString quotes the id, e.g.
     * O'K becomes 'O''K'.
     */
    public void deleteItem(final String itemId) {
        String query = "delete from cart";

        if (!AppUtils.isEmpty2(itemId)) query += " where itemId = " + DatabaseUtils.sqlEscapeString(String.valueOf(itemId));

        this.executeInTransaction(query);
    }

    public void updateItemCount(final int cnt, final String itemId) {
        // Sets the count on every row carrying this item id, not on one row by idx; cnt is an int
        // placed straight into the SQL text.
        final String query = "update cart set itemCnt = " + cnt + " where itemId = " + DatabaseUtils.sqlEscapeString(String.valueOf(itemId));
        this.executeInTransaction(query);
    }

    /**
     * Returns every row ordered by idx, so items appear in the order they were added; an empty
     * table gives an empty list. Cursor positions 0 to 12 follow the select list, so changing that
     * list means changing the getX indices. Flags 9 to 12 are true only for exactly "Y".
     */
    public ArrayList<CartInfo> getCartItems(final String catCd) {
        final ArrayList<CartInfo> list = new ArrayList<>();

        StringBuilder query = new StringBuilder();
        query.append("select idx, catCd, itemId, itemNm, itemImgUrl, itemCnt, itemAmt, itemChickenYn, itemBurgerYn, itemCheckedYn, itemSoldOutYn, itemAlcoholYn, itemAlcoholSetYn from ").append("cart");
        query.append(" order by idx asc");  // to show order appended

        try (final Cursor cursor = this.db.rawQuery(query.toString(), null)) {
            while (cursor.moveToNext()) {
                final CartInfo cartInfo = new CartInfo();
                cartInfo.setIdx(cursor.getInt(0));
                cartInfo.setCatCd(cursor.getString(1));
                cartInfo.setItemId(cursor.getString(2));
                cartInfo.setItemNm(cursor.getString(3));
                cartInfo.setItemImgUrl(cursor.getString(4));
                cartInfo.setItemCnt(cursor.getInt(5));
                cartInfo.setItemAmt(cursor.getInt(6));
                cartInfo.setItemChickenYn(cursor.getString(7));
                cartInfo.setItemBurgerYn(cursor.getString(8));
                cartInfo.setChecked("Y".equals(cursor.getString(9)));
                cartInfo.setSoldOut("Y".equals(cursor.getString(10)));
                cartInfo.setAlcohol("Y".equals(cursor.getString(11)));
                cartInfo.setAlcoholSet("Y".equals(cursor.getString(12)));
                list.add(cartInfo);
            }
        }

        return list;
    }

    /**
     * Sums itemCnt over chicken rows that are not sold out, so rows with counts 2 and 3 give 5.
     */
    public int getChickenCount() {
        String query = "select sum(itemCnt) from cart where itemChickenYn = 'Y' and itemSoldOutYn = 'N'";
        Cursor cursor = this.db.rawQuery(query, null);
        cursor.moveToFirst();
        int cnt = cursor.getInt(0);
        cursor.close();

        return cnt;
    }

    /**
     * Counts rows, not units: a row with itemCnt 4 counts once. count(*) always returns one row,
     * so moveToFirst has a row even on an empty cart.
     */
    public int getNotSoldOutCount() {
        String query = "select count(*) from cart where itemSoldOutYn = 'N'";
        Cursor cursor = this.db.rawQuery(query, null);
        cursor.moveToFirst();
        int cnt = cursor.getInt(0);
        cursor.close();

        return cnt;
    }

    /**
     * Writes 'Y' or 'N', the same text the reads compare against, on every row with this item id.
     */
    public void updateChecked(final String itemId, final boolean checked) {
        final String query = "update cart set " +
                " itemCheckedYn = '" + (checked ? "Y" : "N") + "'" +
                " where itemId = " + DatabaseUtils.sqlEscapeString(String.valueOf(itemId));

        this.executeInTransaction(query);
    }

    /**
     * Uses the same filter as getCheckedItems, so the result equals the size of that list.
     */
    public int getCheckedCount() {
        String query = "select count(*) from cart where itemCheckedYn = 'Y' and itemSoldOutYn = 'N'";
        Cursor cursor = this.db.rawQuery(query, null);
        cursor.moveToFirst();
        int cnt = cursor.getInt(0);
        cursor.close();

        return cnt;
    }

    /**
     * A checked row that is sold out is left out, so this list never contains sold-out items. The
     * column mapping is the same as in getCartItems.
     */
    public ArrayList<CartInfo> getCheckedItems() {
        final ArrayList<CartInfo> list = new ArrayList<>();

        final String query = "select idx, catCd, itemId, itemNm, itemImgUrl, itemCnt, itemAmt, itemChickenYn, itemBurgerYn, itemCheckedYn, itemSoldOutYn, itemAlcoholYn, itemAlcoholSetYn" +
                " from cart" +
                " where itemCheckedYn = 'Y' and itemSoldOutYn = 'N'" +  // for soldout item cases
                " order by idx asc";  // to show order appended

        try (final Cursor cursor = this.db.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                final CartInfo cartInfo = new CartInfo();
                cartInfo.setIdx(cursor.getInt(0));
                cartInfo.setCatCd(cursor.getString(1));
                cartInfo.setItemId(cursor.getString(2));
                cartInfo.setItemNm(cursor.getString(3));
                cartInfo.setItemImgUrl(cursor.getString(4));
                cartInfo.setItemCnt(cursor.getInt(5));
                cartInfo.setItemAmt(cursor.getInt(6));
                cartInfo.setItemChickenYn(cursor.getString(7));
                cartInfo.setItemBurgerYn(cursor.getString(8));
                cartInfo.setChecked("Y".equals(cursor.getString(9)));
                cartInfo.setSoldOut("Y".equals(cursor.getString(10)));
                cartInfo.setAlcohol("Y".equals(cursor.getString(11)));
                cartInfo.setAlcoholSet("Y".equals(cursor.getString(12)));
                list.add(cartInfo);
            }
        }

        return list;
    }
}
