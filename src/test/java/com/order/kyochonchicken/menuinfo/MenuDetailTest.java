/*
 * Tests of a menu's detail screen. They cover the texts shown, the region picker for menus sold
 * only at some stores, and adding a menu with a checked recommended side to the cart. They also
 * cover buy-now, which replaces the cart and goes on to payment for pick-up but is refused under
 * the delivery minimum. detail opens the screen for an item code, and cart renders the cart as
 * "codexcount" pairs for comparison.
 */
package com.order.kyochonchicken.menuinfo;

import static com.order.kyochonchicken.cart.CartTests.cart;
import static com.order.kyochonchicken.cart.CartTests.detail;
import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.order.OrderPayActivity;

import app.db.CartDatabase;
import app.storeinfo.StoreInfoDialog;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A menu's detail (MenuDetailActivity): details, stores by region, cart and buy now. */
public class MenuDetailTest extends AppTestBase {
    @Test
    public void detailAndStoresByRegion() throws Exception {
        signIn();
        MenuDetailActivity a = detail("M103");
        assertEquals("오리지날", text(a, R.id.tv_title));
        assertEquals("17,000", text(a, R.id.tv_amt));
        assertEquals("밀", text(a, R.id.tv_alergy_info));
        // The origin line is built as the txt_origin resource, then " : ", then the menu's origin
        // text.
        assertEquals(a.getString(R.string.txt_origin) + " : 닭고기: 국내산", text(a, R.id.tv_origin));

        // sold at some stores only: the sidos of those stores, then a sido's stores by sigungu
        a.findViewById(R.id.ll_sido).performClick();
        // The sido list holds only the sidos of stores that sell M103, in the order 서울특별시 then
        // 경기도.
        ShadowAlertDialog sidos = shadowOf(dialog());
        assertArrayEquals(new CharSequence[] {"서울특별시", "경기도"}, sidos.getItems());
        // Picking the first sido starts the store lookup. regionStores stays null until it
        // answers, hence the wait.
        sidos.clickOnItem(0);
        waitFor(() -> a.regionStores != null);
        assertEquals(2, a.regionStoreLayout.getChildCount());
        // Each region row is a LinearLayout whose child 4 is the tappable store name. Tapping 역삼점
        // opens a StoreInfoDialog that loads store S002.
        LinearLayout gangnam = (LinearLayout) a.regionStoreLayout.getChildAt(0);
        assertEquals("역삼점", ((TextView) gangnam.getChildAt(4)).getText().toString());
        gangnam.getChildAt(4).performClick();
        StoreInfoDialog store = shown(StoreInfoDialog.class);
        idleFor(100);
        waitFor(() -> store.storeInfo != null);
        assertEquals("S002", store.storeInfo.getStoreCode());
    }

    @Test
    public void addWithSideMenuToCart() throws Exception {
        signIn();
        MenuDetailActivity a = detail("M101");
        assertEquals("1850", text(a, R.id.tv_kcal));
        // M101 has no region picker (GONE), unlike M103 above.
        assertEquals(View.GONE, a.sidoLayout.getVisibility());
        assertEquals(2, a.recommandMenusLayout.getChildCount());
        showsPicture(a.menuImage);
        showsPicture(a.recommandMenusLayout.getChildAt(0).findViewById(R.id.iv_row_menu));
        // The first recommended menu is checked, and then plus raises the main count from 1 to 2.
        // The cart ends as "M101x2 M201x1", so the side keeps count 1 and does not follow the main
        // count.
        a.recommandMenusLayout.getChildAt(0).findViewById(R.id.iv_row_menu_chk).performClick();
        a.findViewById(R.id.iv_plus).performClick();
        assertEquals("2", a.cntText.getText().toString());

        a.findViewById(R.id.tv_btn_cart).performClick();
        // The cart is written asynchronously, so the test waits for exactly two rows.
        waitFor(() -> CartDatabase.getInstance(a).getCartItems(null).size() == 2);
        assertEquals("M101x2 M201x1", cart());
    }

    @Test
    public void buyNow() throws Exception {
        signIn();
        // A store is set and the cart is seeded with M202 through raw SQL. After buy-now on M101
        // the cart holds only "M101x1", so M202 is removed.
        app().storeInfo = store(server, "S001");
        CartDatabase.getInstance(RuntimeEnvironment.getApplication()).executeInTransaction(
                "insert into cart (catCd, itemId, itemNm, itemCnt, itemAmt) values ('2', 'M202', '치즈볼', 1, 4500)");
        MenuDetailActivity a = detail("M101");
        // pick-up: the cart holds this menu alone and the order goes on to payment
        a.findViewById(R.id.tv_btn_go_pay).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(OrderPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("M101x1", cart());

        // delivery under the minimum order amount: refused, the cart stays as it was
        app().pluginDeferred = true;
        app().address = new ResponseAddr();
        MenuDetailActivity side = detail("M201");
        side.findViewById(R.id.tv_btn_go_pay).performClick();
        waitFor(() -> dialogMessage() != null);
        // The refusal text is info_min_order_amt with the minimum, "15,000", formatted in.
        assertEquals(String.format(side.getString(R.string.info_min_order_amt), "15,000"), dialogMessage());
        assertEquals("M101x1", cart());
    }
}
