/*
 * Drives the paper gift request screen against the test server after signing in, using small
 * helpers that open the screen, set row quantities, type into fields, press request and run the
 * postcode search. `request` reports a refusal by whether a new dialog appeared, so the tests can
 * check the validation messages one at a time. One test follows a personal buyer from the gift
 * main screen to the stored order and the completion screen's account copy. The other walks the
 * company form field by field, each missing or bad field giving its own message before the order
 * goes out.
 */
package com.order.kyochonchicken.giftcard;

import static com.order.kyochonchicken.giftcard.GiftBuyTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PaperGiftTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /**
     * The adapter is set asynchronously; waiting for it here means `quantity` never reaches a null
     * adapter.
     */
    static PaperGiftRequestActivity open(boolean personal) {
        PaperGiftRequestActivity a = Robolectric.buildActivity(PaperGiftRequestActivity.class,
                new Intent().putExtra("isPersonal", personal)).setup().get();
        waitFor(() -> a.giftAdapter != null);
        return a;
    }

    /**
     * Asks the adapter for a fresh row (no recycled view) and sets its count field; the totals
     * checked in `requestAsPerson` follow from this edit alone.
     */
    static void quantity(PaperGiftRequestActivity a, int position, String count) {
        ((EditText) a.giftAdapter.getView(position, null, a.giftListView).findViewById(R.id.et_cnt)).setText(count);
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Tries to send the request: gives the message shown, or "" when it went out. */
    static String request(PaperGiftRequestActivity a) {
        // Any dialog shown after this one counts as a refusal, even one repeating the same text.
        // The same dialog object afterwards means validation passed and the request was sent.
        AlertDialog before = dialog();
        click(a, R.id.tv_btn_request, 1);
        return dialog() == before ? "" : dialogMessage();
    }

    /** The zip search answers as its page would, through the page's bridge. */
    static void searchZip(PaperGiftRequestActivity a) throws Exception {
        click(a, R.id.iv_zip, 1);
        // The zip icon starts the search screen for a result; taking it here and from the plain
        // started list below keeps it out of later `Launch.next`-style checks.
        Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(search, shadowOf(a).getNextStartedActivity());
        // Type 1 is what this test expects the search screen to be opened with.
        assertEquals(1, search.getIntExtra("type", 0));
        // The search screen is built from the very intent the request screen sent, an address is
        // chosen through its page bridge, and its result code and intent go back to the request
        // screen as the system would deliver them.
        KyochonWebviewActivity web = Robolectric.buildActivity(KyochonWebviewActivity.class, search).setup().get();
        chooseAddress(web, "올림픽로 240");
        shadowOf(a).receiveResult(search, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    @Test
    public void requestAsPerson() throws Exception {
        GiftMainActivity main = GiftMainTest.open(1);
        click(main, R.id.tv_btn_personal, 1);
        // The personal button first asks for confirmation; only the positive answer starts the
        // request screen with `isPersonal` set, and the main screen finishes.
        assertEquals(main.getString(R.string.company_popup), dialogMessage());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isPersonal", false));
        assertTrue(main.isFinishing());

        // Built from the captured intent so the `isPersonal` extra reaches the screen.
        PaperGiftRequestActivity a = Robolectric.buildActivity(PaperGiftRequestActivity.class, intent).setup().get();
        waitFor(() -> a.giftAdapter != null);
        assertEquals(3, a.giftList.size());
        quantity(a, 0, "2");
        quantity(a, 1, "1");
        // 2 + 1 rows give a count of 3, and the amount is those rows' prices summed and shown with
        // a thousands separator.
        assertEquals("3", a.totalCountView.getText().toString());
        assertEquals("50,000", a.totalAmountView.getText().toString());
        assertEquals("홍길동", text(a, R.id.et_requester_nm));
        type(a, R.id.et_requester_tel_num, "010-1234-5678");
        // The search fills the base address, so only the detail line is typed.
        searchZip(a);
        assertEquals("서울 송파구 올림픽로 240", text(a, R.id.et_requester_addr));
        type(a, R.id.et_requester_addr2, "3층");
        click(a, R.id.tv_personal_info_agree, 1);
        click(a, R.id.tv_receipt_yes, 1);
        type(a, R.id.et_email, "tester@example.com");
        // An empty string means no dialog opened, so every check passed and the order was sent.
        assertEquals("", request(a));

        // The completion screen starts only once the server has replied, hence the wait.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(PaperGiftCompleteActivity.class.getName(), done.getComponent().getClassName());
        // The newest entry in the server's order list is the one just sent; buyer type `I` marks
        // the personal form, and the zip code comes from the address search.
        JSONArray orders = server.data.getJSONArray("paperGiftOrders");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("I", order.getString("buyerType"));
        assertEquals(50000, order.getLong("orderPrice"));
        assertEquals("05554", order.getString("zipCode"));
        assertEquals("tester@example.com", order.getString("receiptEmail"));
        assertEquals("A", order.getString("orderStatus"));

        PaperGiftCompleteActivity complete = Robolectric.buildActivity(PaperGiftCompleteActivity.class, done).setup().get();
        // Copying puts the deposit account text on the clipboard and confirms it with a dialog;
        // confirm then closes the screen.
        click(complete, R.id.iv_copy, 1);
        ClipboardManager clipboard = (ClipboardManager) complete.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(complete.getString(R.string.paper_gift_deposit_account), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(complete.getString(R.string.paper_gift_info_deposit_account_copied), dialogMessage());
        click(complete, R.id.tv_btn_confirm, 1);
        assertTrue(complete.isFinishing());
    }

    @Test
    public void companyFieldsEachShowTheirMessage() throws Exception {
        PaperGiftRequestActivity a = open(false);
        // With no quantity entered the minimum-count message comes before any field message, so
        // the quantity check runs first.
        assertEquals(a.getString(R.string.paper_gift_info_three_minimum), request(a));
        quantity(a, 2, "3");
        // From here each request reports the first field still wrong; filling exactly that field
        // exposes the next check in order.
        assertEquals(a.getString(R.string.paper_gift_info_input_biz_num), request(a));
        type(a, R.id.et_biz_num, "1234567890");
        assertEquals(a.getString(R.string.paper_gift_info_input_company_nm), request(a));
        type(a, R.id.et_company_nm, "Example Co");
        assertEquals(a.getString(R.string.paper_gift_info_input_company_part), request(a));
        type(a, R.id.et_company_part, "Sales");
        // The requester name arrives filled in, so it is cleared to reach its message.
        type(a, R.id.et_requester_nm, "");
        assertEquals(a.getString(R.string.paper_gift_info_input_requester), request(a));
        type(a, R.id.et_requester_nm, "Kim");
        type(a, R.id.et_requester_tel_num, "02-123-4567");
        // A landline number is refused, while the hyphen-less mobile number below passes.
        assertEquals(a.getString(R.string.paper_gift_info_input_correct_tel_num), request(a));
        type(a, R.id.et_requester_tel_num, "01012345678");
        assertEquals(a.getString(R.string.paper_gift_info_input_addr), request(a));
        searchZip(a);
        type(a, R.id.et_requester_addr2, "1F");
        assertEquals(a.getString(R.string.paper_gift_info_agree_personal_info), request(a));
        click(a, R.id.tv_personal_info_agree, 1);

        // each receipt button sets its own value
        click(a, R.id.tv_receipt_no, 2);
        // Choosing no receipt hides the email section, and choosing yes on the company form shows
        // the company receipt block.
        assertEquals(View.GONE, a.findViewById(R.id.ll_receipt_email_info).getVisibility());
        click(a, R.id.tv_receipt_yes, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_for_company_receipt).getVisibility());
        type(a, R.id.et_email, "not-an-email");
        assertEquals(a.getString(R.string.paper_gift_info_input_correct_receipt_email), request(a));
        type(a, R.id.et_email, "tax@example.com");
        int[] ids = {R.id.et_ceo_nm, R.id.et_company_addr, R.id.et_company_biz_condition, R.id.et_company_biz_item};
        int[] messages = {R.string.paper_gift_info_input_ceo_nm, R.string.paper_gift_info_input_company_addr,
                R.string.paper_gift_info_input_company_condition, R.string.paper_gift_info_input_company_item};
        // Each round shows the first empty company receipt field's message and then fills that
        // field, so the four messages must arrive in this order.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(a.getString(messages[i]), request(a));
            type(a, ids[i], "value " + i);
        }
        assertEquals("", request(a));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        JSONArray orders = server.data.getJSONArray("paperGiftOrders");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        // Buyer type `C` marks the company form. `businessType` holds "value 3", the text typed
        // into the business item field. The price is three of the third item: 150,000 / 3 gives
        // 50,000 each.
        assertEquals("C", order.getString("buyerType"));
        assertEquals("Example Co", order.getString("companyName"));
        assertEquals("value 3", order.getString("businessType"));
        assertEquals(150000, order.getLong("orderPrice"));
    }
}
