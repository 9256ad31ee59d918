/*
 * Shows a full-screen dialog where the user searches the device contacts by name, ticks up to
 * maxCount of them, and hands the chosen phone numbers to a gift-to-friend screen. A search
 * refills the shared contacts list from the contacts provider, keeping only people who have a
 * number that passes the mobile-number check. The adapter draws that same list, and row taps
 * toggle each entry's checked flag. The select button collects the checked entries, splits each
 * number into three parts and writes them into the activity reached through the callback. onCreate
 * must run before any search, since it creates the list, the adapter and the name field.
 */
package app.storeinfo;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.giftcard.GiftToFriendActivity;
import com.order.kyochonchicken.model.CodeInfo;
import com.order.kyochonchicken.model.kyochon.FriendsInfo;

import app.prefs.AppUtils;
import app.widget.EditTextFocusClearListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Wrapper : classNm ContactPickerDialog
 * 
 * <b>친구목록</b>
 * 연락처 리스트를 선택하는 팝업 다이얼로그 클래스
 * </pre>
 */
public class ContactPickerDialog extends Dialog {

    public Context         context;
    /**
     * The select button casts this to GiftToFriendActivity.FriendContactCallback, so any other
     * implementation makes that button throw ClassCastException.
     */
    public SelectCallback  callback;
    /**
     * Enforced only when an unticked row is tapped, so ticked rows can always be unticked.
     */
    public int             maxCount; // 선택가능한 최대갯수

    /**
     * Only stores the arguments; the views are built later in onCreate, and the dialog uses the
     * full-screen style.
     */
    public ContactPickerDialog(Context context, SelectCallback callback, int maxCount) {
        super(context, R.style.DialogFullScreen);
        this.context = context;
        this.callback = callback;
        this.maxCount = maxCount;
    }

    // 선택 결과를 받는 쪽의 타입
    public interface SelectCallback {
    }

    // init
    public ListView contactList;
    public ContactAdapter contactAdapter;
    /**
     * Shared by searchContacts, the adapter and both click handlers. Each search clears and
     * refills this same list, so ticks made on an earlier search's results are lost.
     */
    public ArrayList<CodeInfo> contacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.dialog_contacts_pop);
        // Taps outside the dialog are ignored, while the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        
        // statusBar 색상 설정
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar colour only takes effect once the window draws system bar backgrounds,
        // which the flag above enables.
        this.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorWhite));
        
        // Copies the current attributes so that only width and height change, stretching the
        // dialog over the whole screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(this.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);

        // 헤더
        TextView tv_title = (TextView) findViewById(R.id.v_pop_nav_center);
        tv_title.setText(R.string.title_select_contact);

        // 닫기 버튼
        findViewById(R.id.iv_pop_nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 이름 검색
        nameInput = (EditText) findViewById(R.id.et_contact_nm);
        nameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN runs the search once per Enter press instead of also on key
                // up, and returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchContacts();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchContacts();
            }
        });

        // 선택완료 버튼
        findViewById(R.id.tv_btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry's code holds the display name and its name holds the phone number, as
                // filled in by searchContacts.
                List<CodeInfo> selectedList = getCheckedContacts();
                if(selectedList.size()>=0) {
                    GiftToFriendActivity.FriendContactCallback friendCallback = (GiftToFriendActivity.FriendContactCallback) callback;
                    if (selectedList.size() > 0) {
                        for (int i = 0; i < selectedList.size(); i++) {
                            CodeInfo contact = selectedList.get(i);
                            contact.getCode();
                            // 전화번호를 앞/중간/뒷자리로 나누기
                            String number = contact.getName().replaceAll("-", "");
                            String tel1 = number.substring(0, 3);
                            String tel2 = number.substring(3, number.substring(3).length() == 8 ? 7 : 6);
                            String tel3 = number.substring(number.length() - 4, number.length());
                            GiftToFriendActivity activity = friendCallback.activity;
                            // The activity is asked again for every selected contact. A
                            // non-negative index means that friend's three phone parts are
                            // overwritten; otherwise a new FriendsInfo is appended to the friend
                            // list.
                            int index = activity.indexOfFirstFilledFriend();
                            if (index >= 0) {
                                FriendsInfo friend = friendCallback.activity.giftInfo.getArrFriends().get(index);
                                friend.setTel1(tel1);
                                friend.setTel2(tel2);
                                friend.setTel3(tel3);
                            } else {
                                FriendsInfo friend = new FriendsInfo(tel1, tel2, tel3);
                                friendCallback.activity.giftInfo.getArrFriends().add(friend);
                            }
                        }
                        // Totals and the friend list are refreshed once, after all selected
                        // numbers have been applied.
                        GiftToFriendActivity activity = friendCallback.activity;
                        activity.refreshTotals();
                        friendCallback.activity.friendAdapter.notifyDataSetChanged();
                    }
                }
                // The dialog closes on every press, including when nothing is ticked.
                dismiss();
            }
        });

        // 리스트
        contacts = new ArrayList<CodeInfo>();
        contactList = (ListView) findViewById(R.id.lv_list);
        // Touches on the list go to a listener that is given the name field.
        contactList.setOnTouchListener(new EditTextFocusClearListener(new EditText[] { nameInput }));
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes contacts directly, because the adapter serves that list in
                // order.
                CodeInfo contact = contacts.get(position);
                if(contact.isChecked()) {
                    contact.setChecked(false);
                    contactAdapter.notifyDataSetChanged();
                } else {
                    // The limit is checked before ticking; with maxCount 10 and ten rows already
                    // ticked, an eleventh tap shows the message and leaves the row unticked.
                    if(getCheckedContacts().size() >= maxCount) {
                        AppUtils.createMessageDialog(context, context.getString(R.string.info_friends_cannot_over_ten)).show();
                    } else {
                        contact.setChecked(true);
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        contactAdapter = new ContactAdapter();
        contactList.setAdapter(contactAdapter);
    }

    /**
     * 연락처에서 이름으로 검색
     */
    public EditText nameInput;
    /**
     * Hides the keyboard, then rebuilds contacts from the provider and switches between the list
     * and the empty view. Blank input after trimming only shows a prompt and leaves the current
     * results untouched.
     */
    private void searchContacts() {
        View currentFocusedView = getCurrentFocus();
        if (currentFocusedView != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }

        if (nameInput.getText().toString().trim().length() == 0) {
            AppUtils.createMessageDialog(context, context.getString(R.string.info_input_nm)).show();
        } else {
            ContentResolver cr = context.getContentResolver();
            // Matches the trimmed text anywhere in the display name and sorts the results by
            // display name in ascending order.
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    "display_name like ?", new String[] { "%" + nameInput.getText().toString().trim() + "%" }, "display_name ASC");

            cursor.getCount();

            // 검색 결과를 List에 담기
            if (contacts == null) {
            	contacts = new ArrayList<CodeInfo>();
            } else {
            	// Cleared in place rather than replaced, so the adapter keeps reading the same
            	// list object.
            	contacts.clear();
            }

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // Contacts flagged as having no phone number are skipped without running the
                    // second query.
                    if (hasPhoneNumber > 0) {
                        Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);

                        String phoneNumber = "";
                        // Keeps the first number that passes the mobile check. Each rejected
                        // number is reset to empty, so a contact whose numbers all fail ends with
                        // an empty string.
                        while (phoneCursor.moveToNext()) {
                            phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if(AppUtils.isValidMobileNumber(phoneNumber)) {
                                break;
                            } else {
                                phoneNumber = "";
                            }
                        }
                        phoneCursor.close();

                        // Only contacts with an accepted mobile number become rows; the name goes
                        // first and the number second.
                        if(phoneNumber.length() > 0) {
                            contacts.add(new CodeInfo(name, phoneNumber));
                        }
                    }
                }
            }
            cursor.close();

            // 리스트 업데이트
            if(contacts.size() == 0) {
                contactList.setVisibility(View.GONE);
                findViewById(R.id.inc_empty).setVisibility(View.VISIBLE);
            } else {
                contactList.setVisibility(View.VISIBLE);
                findViewById(R.id.inc_empty).setVisibility(View.GONE);
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * <pre>
     * Wrapper : class name : ContactAdapter
     * 
     * <b>연락처 리스트</b>
     * 리스트뷰 어댑터
     * </pre>
     */
    public class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the dialog's contacts field on each call, so refills made by searchContacts
            // show up after notifyDataSetChanged.
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, which is why the item click handler can use the position as
            // a list index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no view is being recycled. The ViewHolder stored in the tag
            // saves repeating the findViewById lookups for reused rows.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_contact_list, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.tv_num);
                holder.checkView = (ImageView) convertView.findViewById(R.id.iv_chk);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CodeInfo returnedData = contacts.get(position);

            // code에는 이름, name에는 전화번호가 담겨 있음
            holder.nameView.setText(returnedData.getCode());
            holder.numberView.setText(returnedData.getName());
            // Both states set an image explicitly, so a recycled row never keeps the tick from its
            // previous entry.
            if(returnedData.isChecked()) {
                holder.checkView.setImageResource(R.drawable.box_check);
            } else {
                holder.checkView.setImageResource(R.drawable.box_defult);
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView nameView;
            public TextView numberView;
            public ImageView checkView;
        }
    }

    /**
     * Scans all of contacts on every call and returns a new list of the ticked entries in display
     * order. The result is empty when nothing is ticked or no search has been run.
     */
    private List<CodeInfo> getCheckedContacts() {
        List<CodeInfo> list = new ArrayList<CodeInfo>();

        for(int i = 0; i < contacts.size(); i++) {
            if(contacts.get(i).isChecked()) {
                list.add(contacts.get(i));
            }
        }
        return list;
    }
}
