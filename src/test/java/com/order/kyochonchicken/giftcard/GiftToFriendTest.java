/*
 * Tests sending a gift card to friends. It covers filling receivers from the device contacts, the
 * limits on the receiver count, the phone number and message checks, and payment through
 * GiftBuyTest's helpers. A small content provider under the contacts authority serves the address
 * book. Each test signs in and opens the screen on the data file's first card, whose price is
 * 10,000.
 */
package com.order.kyochonchicken.giftcard;

import static com.order.kyochonchicken.giftcard.GiftBuyTest.click;
import static com.order.kyochonchicken.giftcard.GiftBuyTest.giftIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseKyochonMobileGiftInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.storeinfo.ContactPickerDialog;

public class GiftToFriendTest extends AppTestBase {
    /** The device's address book: two mobile numbers and one landline under the name "Kim". */
    public static class Contacts extends ContentProvider {
        static final String[][] PEOPLE = {{"1", "Kim A", "010-1111-2222"}, {"2", "Kim B", "010-3333-4444"}, {"3", "Kim C", "02-123-4567"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean phones = uri.getPath().contains("phones");
            MatrixCursor cursor = new MatrixCursor(phones ? new String[] {"data1"} : new String[] {"_id", "display_name", "has_phone_number"});
            for (String[] p : PEOPLE) {
                if (phones && p[0].equals(args[0])) cursor.addRow(new Object[] {p[2]});
                if (!phones && p[1].contains(args[0].replace("%", ""))) cursor.addRow(new Object[] {p[0], p[1], 1});
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Registering under the contacts authority before the screen opens lets the picker's
        // queries reach this provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        signIn();
    }

    static GiftToFriendActivity open() throws Exception {
        return Robolectric.buildActivity(GiftToFriendActivity.class, giftIntent(0)).setup().get();
    }

    /** Types a number into the receiver row at position, through the row's own fields. */
    static void typeNumber(GiftToFriendActivity a, int position, String tel1, String tel2, String tel3) {
        View row = a.friendAdapter.getView(position, null, a.friendListView);
        ((EditText) row.findViewById(R.id.et_tel1)).setText(tel1);
        ((EditText) row.findViewById(R.id.et_tel2)).setText(tel2);
        ((EditText) row.findViewById(R.id.et_tel3)).setText(tel3);
    }

    static void delete(GiftToFriendActivity a, int position) {
        a.friendAdapter.getView(position, null, a.friendListView).findViewById(R.id.iv_del).performClick();
    }

    @Test
    public void sendToFriends() throws Exception {
        GiftToFriendActivity a = open();
        // Granted up front so the contacts button opens the picker instead of asking for the
        // permission.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(a, R.id.iv_get_contacts, 1);
        ContactPickerDialog picker = (ContactPickerDialog) ShadowDialog.getLatestDialog();
        picker.nameInput.setText("Kim");
        picker.findViewById(R.id.iv_search_contacts).performClick();
        // The name search finds three people, but only two are listed, leaving out Kim C's
        // landline.
        assertEquals(2, picker.contacts.size());
        picker.contactList.performItemClick(null, 0, 0);
        picker.contactList.performItemClick(null, 1, 1);
        picker.findViewById(R.id.tv_btn_select).performClick();
        // the blank row is filled, the second number appended, no blank row left over
        assertEquals(2, a.giftInfo.getArrFriends().size());
        assertEquals("3333", a.giftInfo.getArrFriends().get(1).getTel2());

        click(a, R.id.iv_plus, 1);
        // Two receivers with a per-person count of 2 give 4 cards, at 10,000 each 40,000.
        assertEquals("4", text(a, R.id.tv_sell_cnt));
        assertEquals("40,000", text(a, R.id.tv_total_amt));
        a.messageEdit.setText("생일 축하해");
        // The message "생일 축하해" counts as six characters, space included, against the limit of 35.
        assertEquals("6/35자", text(a, R.id.tv_msg_len));
        click(a, R.id.ll_kakao_pay, 1);

        Intent payIntent = GiftBuyTest.payIntent(a);
        shadowOf(a).receiveResult(payIntent, Activity.RESULT_OK, GiftBuyTest.pay(payIntent, true));
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(GiftCompleteActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2, ((ResponseKyochonMobileGiftInfo) done.getBundleExtra("keyBundle").getSerializable("giftInfo")).getArrFriends().size());

        JSONObject order = server.data.getJSONArray("mobileGiftOrders").getJSONObject(2);
        // Numbers reach the server without dashes, in the order they were picked.
        assertEquals("[\"01011112222\",\"01033334444\"]", order.getJSONArray("recipients").toString());
        assertEquals(4, order.getInt("orderCnt"));
        assertEquals("생일 축하해", order.getString("giftSendMsg"));
    }

    @Test
    public void receiverRules() throws Exception {
        GiftToFriendActivity a = open();
        // Nine clicks add to the one blank row to reach ten receivers, one card each; an eleventh
        // is refused with a message.
        click(a, R.id.iv_add_receiver, 9);
        assertEquals(10, a.giftInfo.getArrFriends().size());
        assertEquals("10", text(a, R.id.tv_sell_cnt));
        click(a, R.id.iv_add_receiver, 1);
        assertEquals(a.getString(R.string.info_friends_cannot_over_ten), dialogMessage());
        for (int i = 0; i < 8; i++) delete(a, 0);
        assertEquals(2, a.giftInfo.getArrFriends().size());

        // The checks run in order: a short middle part is a wrong number, the same number twice is
        // a duplicate, then the message, then the pay type.
        typeNumber(a, 0, "010", "12", "3456");
        typeNumber(a, 1, "010", "5555", "6666");
        click(a, R.id.tv_btn_pay, 1);
        assertEquals(a.getString(R.string.info_contact_num_is_wrong), dialogMessage());
        typeNumber(a, 0, "010", "5555", "6666");
        click(a, R.id.tv_btn_pay, 1);
        assertEquals(a.getString(R.string.info_contact_num_is_duplicated), dialogMessage());
        delete(a, 1);
        click(a, R.id.tv_btn_pay, 1);
        assertEquals(a.getString(R.string.info_input_gift_message), dialogMessage());
        a.messageEdit.setText("hi");
        click(a, R.id.tv_btn_pay, 1);
        assertEquals(a.getString(R.string.info_select_pay_type), dialogMessage());
        delete(a, 0);
        // Deleting the last receiver is refused with a message, and one row stays.
        assertEquals(a.getString(R.string.info_friends_cannot_under_one), dialogMessage());
        assertEquals(1, a.giftInfo.getArrFriends().size());

        // contacts refused: the screen points at the app's settings
        click(a, R.id.iv_get_contacts, 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Denial is simulated by calling the result callback with the request's own code and
        // PERMISSION_DENIED.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.info_need_contact_permission_for_service), dialogMessage());
        assertTrue(asked.requestedPermissions[0].endsWith("READ_CONTACTS"));
    }
}
