/*
 * Tests of the order list's tabs and the gift order details. openOrders starts the list and waits
 * for a given row count, tap clicks a row and returns the screen it started, and row reads a text
 * from a freshly built row view. The tests cover the receipts of the last year opening their
 * receipt page with a bearer header, the mobile and paper gift tabs, and the mobile gift coupons.
 * They also cover a shipped paper gift's copy, tracking and call actions, and an order not yet
 * shipped that hides those blocks.
 */
package com.order.kyochonchicken.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import org.json.JSONArray;
import org.junit.Test;

public class OrderListTest extends MyPageTestBase {

    /**
     * Waits until the adapter holds exactly the given number of rows.
     */
    public static OrderListActivity openOrders(Intent intent, int rows) {
        OrderListActivity orders = start(OrderListActivity.class, intent);
        waitFor(() -> orders.adapter.getCount() == rows);
        return orders;
    }

    /** Taps a row of the list and gives the screen it starts. */
    public static Intent tap(OrderListActivity orders, int position) {
        // The row's view, its position and an id equal to the position are passed, as a real tap
        // would supply them.
        orders.listView.performItemClick(orders.adapter.getView(position, null, orders.listView), position, position);
        return shadowOf(orders).getNextStartedActivity();
    }

    /**
     * A new view is built for the position each time, so it reflects the adapter's data rather
     * than what is on screen.
     */
    public static String row(OrderListActivity orders, int position, int id) {
        return ((TextView) orders.adapter.getView(position, null, orders.listView).findViewById(id)).getText().toString();
    }

    @Test
    public void receiptsOfTheLastYearOpenTheirReceiptPage() throws Exception {
        signInWithToken();
        // newest first, whatever the data file's order
        JSONArray receipts = server.data.getJSONArray("receipts");
        receipts.put(receipts.remove(0));
        // 3 of the member's 4 receipts are of the last year
        OrderListActivity orders = openOrders(clickOpens(start(MyPageMainActivity.class, null), R.id.tv_order_list), 3);
        assertEquals("강남역점", row(orders, 0, R.id.tv_row_store_nm));
        assertEquals("21,000원", row(orders, 0, R.id.tv_row_amt));
        assertEquals("취소", row(orders, 1, R.id.tv_row_state));

        Intent receipt = tap(orders, 0);
        // A receipt row opens the web view with type 9 and its orderNo.
        assertEquals(9, receipt.getIntExtra("type", 0));
        assertEquals("20240001001", receipt.getStringExtra("orderNo"));
        PaycoWebviewActivity page = start(PaycoWebviewActivity.class, receipt);
        // The page loads the receipt path on the mock server. Its content names the store and
        // order number, and its Authorization header is "Bearer receipt-" followed by hex digits
        // and dashes.
        assertEquals(server.url() + "/membership/receipt.nhn", loaded(page.webView));
        assertTrue(served(page.webView).contains("강남역점 20240001001"));
        assertTrue(shadowOf(page.webView).getLastAdditionalHttpHeaders().get("Authorization").matches("Bearer receipt-[-0-9a-f]+"));
    }

    @Test
    public void giftTabsListTheirOwnOrders() throws Exception {
        signIn();
        // Tab 1 is chosen through the intent extra and shows 2 mobile gift orders. Row 0 opens its
        // detail with orderNo MG1001.
        OrderListActivity orders = openOrders(new Intent().putExtra("intentKeyTabIndex", 1), 2);
        assertEquals("40,000원", row(orders, 0, R.id.tv_row_amt));
        assertEquals("결제완료", row(orders, 0, R.id.tv_row_state));
        Intent mobile = tap(orders, 0);
        assertEquals(MobileGiftOrderDetailActivity.class.getName(), mobile.getComponent().getClassName());
        assertEquals("MG1001", mobile.getStringExtra("orderNo"));

        orders.tabLayout.getTabAt(2).select();
        // Selecting tab 2 loads the paper gifts. The test waits for both the list and the adapter
        // to hold 2, and the paper info layout shows only on this tab.
        waitFor(() -> orders.paperGifts.size() == 2 && orders.adapter.getCount() == 2);
        assertEquals("배송중", row(orders, 0, R.id.tv_row_state));
        assertEquals(View.VISIBLE, orders.paperListInfoLayout.getVisibility());
        Intent paper = tap(orders, 0);
        assertEquals(PaperGiftOrderDetailActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("PG2001", paper.getStringExtra("orderNo"));
    }

    @Test
    public void mobileGiftOrderShowsItsCouponsAndMessage() throws Exception {
        signIn();
        MobileGiftOrderDetailActivity order = start(MobileGiftOrderDetailActivity.class, new Intent().putExtra("orderNo", "MG1001"));
        LinearLayout coupons = order.findViewById(R.id.ll_coupons);
        // The two coupon rows arrive asynchronously. The totals follow from them: 2 × 20,000 =
        // 40,000.
        waitFor(() -> coupons.getChildCount() == 2);
        assertEquals("2024-05-02 12:30:45", text(order, R.id.tv_order_dt));
        assertEquals("치킨 세트 모바일 상품권", text(order, R.id.tv_item_nm));
        assertEquals("20,000", text(order, R.id.tv_item_price));
        assertEquals("2", text(order, R.id.tv_total_item_cnt));
        assertEquals("40,000", text(order, R.id.tv_total_item_amt));
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_msg).getVisibility());
        assertEquals("생일 축하해!", text(order, R.id.tv_msg));
        assertEquals("900011112222", ((TextView) coupons.getChildAt(0).findViewById(R.id.tv_coupon_no)).getText().toString());
        // The first coupon is still unused (미사용) and the second is used (사용완료).
        assertEquals("미사용", ((TextView) coupons.getChildAt(0).findViewById(R.id.tv_coupon_state)).getText().toString());
        assertEquals("사용완료", ((TextView) coupons.getChildAt(1).findViewById(R.id.tv_coupon_state)).getText().toString());
    }

    @Test
    public void shippedPaperGiftOrderOffersInvoiceTrackingAndCall() throws Exception {
        signIn();
        PaperGiftOrderDetailActivity order = start(PaperGiftOrderDetailActivity.class, new Intent().putExtra("orderNo", "PG2001"));
        LinearLayout items = order.findViewById(R.id.ll_item_rows);
        waitFor(() -> items.getChildCount() == 2);
        assertEquals("배송중", text(order, R.id.tv_order_state));
        assertEquals("20,000", ((TextView) items.getChildAt(0).findViewById(R.id.tv_item_amt)).getText().toString());
        assertEquals("50,000", text(order, R.id.tv_total_item_amt));
        assertEquals("홍길동", text(order, R.id.tv_requester_nm));
        // The address's two parts are joined with a newline.
        assertEquals("서울 강남구 테헤란로 101\n101호", text(order, R.id.tv_requester_addr));
        assertEquals("길동상사", text(order, R.id.tv_company_nm));
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_delivery_info).getVisibility());
        assertEquals("6012345678901", text(order, R.id.tv_delivery_no));

        // clickOpens is used here only to click. The copy shows a dialog, which is checked next,
        // along with the clipboard.
        clickOpens(order, R.id.iv_copy_delivery_no);
        assertEquals("6012345678901", ((ClipboardManager) order.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals(order.getString(R.string.paper_gift_info_invoice_no_copied), dialogMessage());
        // Tracking opens an ACTION_VIEW intent on the postal tracking site.
        Intent track = clickOpens(order, R.id.iv_search_delivery_state);
        assertEquals(Intent.ACTION_VIEW, track.getAction());
        assertTrue(track.getDataString().startsWith("https://m.epost.go.kr/"));
        // The call entry dials the number from the order_detail_delivery_company_tel_no_num
        // resource.
        Intent call = clickOpens(order, R.id.tv_delivery_tel_no);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + order.getString(R.string.order_detail_delivery_company_tel_no_num), call.getDataString());

        // an order not yet shipped, of a person: no delivery and no company block
        PaperGiftOrderDetailActivity applied = start(PaperGiftOrderDetailActivity.class, new Intent().putExtra("orderNo", "PG2000"));
        waitFor(() -> text(applied, R.id.tv_order_state).equals("신청중"));
        assertEquals(View.GONE, applied.findViewById(R.id.ll_delivery_info).getVisibility());
        assertEquals(View.GONE, applied.findViewById(R.id.ll_company_info).getVisibility());
    }
}
