/*
 * Shows the member's push-notification history as a paged list, ten entries per request, and loads
 * later pages as the user scrolls to the end. onReady asks for the current page. onResult replaces
 * the list for page 1 or appends to it for later pages, then shows either the list or the empty
 * view. The adapter marks a row unread when its completion timestamp sorts after the stored
 * last-read value. onPause stores the first page-1 row's timestamp as that value, so rows seen now
 * show as read on the next visit. Tapping a row opens a screen chosen by the row's content-type
 * code.
 */
package com.order.kyochonchicken.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.coupon.CouponMainActivity;
import com.order.kyochonchicken.event.EventDetailActivity;
import com.order.kyochonchicken.event.EventMainActivity;
import com.order.kyochonchicken.model.payco.ResponsePush;
import com.order.kyochonchicken.model.payco.ResponsePushList;
import com.order.kyochonchicken.mypage.MobileGiftOrderDetailActivity;
import com.order.kyochonchicken.mypage.OrderListActivity;
import com.order.kyochonchicken.point.PointMainActivity;
import com.order.kyochonchicken.stamp.StampMainActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiTask;
import app.net.http.PayRequestData;
import app.net.http.PaycoResponseParser;
import app.net.http.ApiType;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class PushListActivity extends MainDrawerActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Completion timestamp of the first row of page 1, which onPause saves as the last-read
     * marker.
     */
    public String latestPushDate;

    /**
     * Keeps a row's child views so getView looks them up once per inflated row and reuses them
     * through the view's tag.
     */
    public class PushListViewHolder {
        public LinearLayout container;
        public ImageView dot;
        public TextView content;
        public TextView date;
        public ImageView more;
    }

    /**
     * Total count reported with page 1; paging stops once pushList holds this many, and zero
     * selects the empty view.
     */
    public long totalCount = 0L;
    public ArrayList<ResponsePush> pushList;
    public ListView listView;
    public PushListAdapter pushAdapter;
    /**
     * 1-based number of the last page requested; onScrollStateChanged raises it before a request
     * and onResult lowers it when that later page fails.
     */
    public int page = 1;

    /**
     * Set by onScroll whenever the last item is on screen.
     */
    public boolean nearBottom = false;
    /**
     * True while a follow-up page request is pending, so repeated idle scroll states send no
     * duplicate requests.
     */
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);

        listView = (ListView) findViewById(R.id.lv_list);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Starts empty so onScrollStateChanged can read its size before the first response
        // arrives.
        pushList = new ArrayList<>();

        initViews(this, false, getString(R.string.title_push));
    }

    @Override
    public void onReady() {
        prepareLoadingDialog(context);
        // The reply comes back to onResult, since this activity is passed to ApiTask as the
        // callback.
        PayRequestData params = new PayRequestData(ApiType.PUSH_LIST);
        Objects.requireNonNull(Tracker.getInstance());
        params.putParam("companyCd", "YOUR_COMPANY_CODE");
        params.putParam("memberKey", Prefs.getPaycoMemberNo());
        params.putParam("pageSize", 10);
        params.putParam("page", page);
        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData reqData) {
        super.onResult(reqData);
        dismissLoading();
        // Cleared on every result, success or failure, so the next idle scroll at the bottom can
        // request again.
        loading = false;
        // super.onResult runs for every result; only push-list replies are handled beyond that.
        if (reqData.header == ApiType.PUSH_LIST) {
            JSONObject resultObj = new PaycoResponseParser().extractResult(context, reqData);
            ResponsePushList resPushList = resultObj == null ? null : new ResponsePushList(resultObj);
            if (resPushList != null) {
                // Page 1 takes both the list and totalCount from the reply; later pages only
                // append, so totalCount keeps its page-1 value.
                if (page == 1) {
                    if (pushList == null) {
                        pushList = new ArrayList<>();
                    }
                    pushList.clear();

                    totalCount = resPushList.getTotalCount();
                    pushList = resPushList.getArrPush();
                } else {
                    pushList.addAll(resPushList.getArrPush());
                }
                // Visibility follows the server's total, not the list size, so a reply with a
                // total of zero shows the empty view.
                if (totalCount == 0L) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // Only page 1 sets latestPushDate and attaches a new adapter; later pages
                    // reuse the adapter and just notify it.
                    if (page == 1) {
                        latestPushDate = pushList.get(0).getCompleteYmdt();
                        pushAdapter = new PushListAdapter();
                        listView.setAdapter(pushAdapter);
                    } else {
                        pushAdapter.notifyDataSetChanged();
                    }
                }
            } else if (page == 1) {
                // A missing or unparsable result on page 1 is shown as an empty history.
                totalCount = 0L;
                pushList = new ArrayList<>();
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // A later page that did not load is asked for again on the next scroll.
                page--;
            }
        }
    }

    /**
     * Reads the activity's pushList field on every call, so it follows the list that onResult
     * assigns.
     */
    public class PushListAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public PushListAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pushList.size();
        }

        @Override
        public Object getItem(int position) {
            return pushList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PushListViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_push_list, parent, false);
                holder = new PushListViewHolder();

                holder.container = (LinearLayout) convertView.findViewById(R.id.ll_container);
                holder.dot = (ImageView) convertView.findViewById(R.id.iv_dot);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.more = (ImageView) convertView.findViewById(R.id.iv_more);

                convertView.setTag(holder);
            } else {
                holder = (PushListViewHolder) convertView.getTag();
            }

            ResponsePush item = pushList.get(position);

            // The stored marker changes only in onPause, so rows loaded during this visit keep the
            // marking they had when the visit began.
            String lastLoadedDateStr = Prefs.getPreferences().getString("pref_last_push_read_date", "");
            // Plain string comparison: a row whose timestamp equals the stored value gives 0 and
            // shows as read. This orders correctly only when both strings use one fixed-width
            // format. An empty or missing stored value marks every row unread.
            if (!AppUtils.isEmpty2(lastLoadedDateStr) && lastLoadedDateStr.compareTo(item.getCompleteYmdt()) >= 0) {
                holder.container.setBackgroundResource(R.color.colorWhite);
                holder.dot.setVisibility(View.INVISIBLE);
            } else {
                holder.container.setBackgroundResource(R.color.colorBack);
                holder.dot.setImageResource(R.drawable.dot_new);
                holder.dot.setVisibility(View.VISIBLE);
            }

            // The arrow is hidden for the same type codes that onItemClick ignores.
            if (AppUtils.isEmpty2(item.getPushContentTypeCd()) ||
                    "NORMAL".equalsIgnoreCase(item.getPushContentTypeCd()) ||
                    "AUTHENTICATION".equalsIgnoreCase(item.getPushContentTypeCd()))
                holder.more.setVisibility(View.INVISIBLE);
            else
                holder.more.setVisibility(View.VISIBLE);

            holder.content.setText(item.getContent());
            holder.date.setText(item.getCompleteYmdt());

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResponsePush pushItem = pushList.get(position);

        // Type codes are matched case-insensitively. Empty, NORMAL and AUTHENTICATION do nothing,
        // as does any code that matches no branch below.
        if (AppUtils.isEmpty2(pushItem.getPushContentTypeCd()) ||
                "NORMAL".equalsIgnoreCase(pushItem.getPushContentTypeCd()) ||
                "AUTHENTICATION".equalsIgnoreCase(pushItem.getPushContentTypeCd())) {
            return;
        }

        if ("COUPON".equalsIgnoreCase(pushItem.getPushContentTypeCd())) {
            // Each target starts with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task
            // comes forward and the activities above it are closed.
            context.startActivity(new Intent(context, CouponMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if ("STAMP".equalsIgnoreCase(pushItem.getPushContentTypeCd())) {
            context.startActivity(new Intent(context, StampMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if ("POINT".equalsIgnoreCase(pushItem.getPushContentTypeCd())) {
            context.startActivity(new Intent(context, PointMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if ("RECEIPT".equalsIgnoreCase(pushItem.getPushContentTypeCd()) ||
                "SMART_ORDER".equalsIgnoreCase(pushItem.getPushContentTypeCd())) {
            Intent intent;
            // Without a reference value the order list opens on tab 0; otherwise the web view
            // opens with type 9 and the reference as the order number.
            if (AppUtils.isEmpty2(pushItem.getReferenceValue())) {
                intent = new Intent(context, OrderListActivity.class);
                intent.putExtra("intentKeyTabIndex", 0);
            } else {
                intent = new Intent(context, PaycoWebviewActivity.class);
                intent.putExtra("type", 9);
                intent.putExtra("orderNo", pushItem.getReferenceValue());
            }
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if ("GIFTICON".equalsIgnoreCase(pushItem.getPushContentTypeCd())) {
            // Debug message is built but not output
            new StringBuilder("*****referenceValue: ").append(pushItem.getReferenceValue().getClass()).append(", ")
                    .append(pushItem.getReferenceValue()).toString();
            Intent intent;
            // Same pattern as receipts, but the fallback is tab 1 of the order list and a
            // reference opens the gift order detail.
            if (AppUtils.isEmpty2(pushItem.getReferenceValue())) {
                intent = new Intent(context, OrderListActivity.class);
                intent.putExtra("intentKeyTabIndex", 1);
            } else {
                intent = new Intent(context, MobileGiftOrderDetailActivity.class);
                intent.putExtra("orderNo", pushItem.getReferenceValue());
            }
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if ("EVENT".equalsIgnoreCase(pushItem.getPushContentTypeCd())) {
            Intent intent;
            // A reference value is parsed as the long event id for the detail screen; without one
            // the event list opens on tab 0.
            if (AppUtils.isEmpty2(pushItem.getReferenceValue())) {
                intent = new Intent(context, EventMainActivity.class);
                intent.putExtra("tabIndex", 0);
            } else {
                intent = new Intent(context, EventDetailActivity.class);
                intent.putExtra("keyId", Long.parseLong(pushItem.getReferenceValue()));
            }
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // commit writes synchronously, so the marker is stored before the activity leaves the
        // foreground. An empty latestPushDate, as when page 1 never loaded, removes the key so
        // every row shows unread next time.
        SharedPreferences.Editor e = Prefs.getEditor();
        if (AppUtils.isEmpty2(latestPushDate)) {
            e.remove("pref_last_push_read_date");
        } else {
            e.putString("pref_last_push_read_date", latestPushDate);
        }
        e.commit();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 5, visible count 5, total 10 gives 5 + 5 >= 10, so nearBottom is
        // true. An empty list never counts as near the bottom.
        nearBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // The next page is fetched only once scrolling has stopped, the end is visible, and
            // fewer than totalCount rows are held. Example: with a total of 23 and 20 rows held,
            // page 3 is requested; with 23 held, nothing is requested.
            if (nearBottom && totalCount > pushList.size()) {
                if (!loading) {
                    loading = true;
                    // The page number moves forward before the request and moves back when that
                    // page fails.
                    page++;
                    prepareLoadingDialog(context);
                    // Same parameters as onReady, but page has already been advanced.
                    PayRequestData params = new PayRequestData(ApiType.PUSH_LIST);
                    Objects.requireNonNull(Tracker.getInstance());
                    params.putParam("companyCd", "YOUR_COMPANY_CODE");
                    params.putParam("memberKey", Prefs.getPaycoMemberNo());
                    params.putParam("pageSize", 10);
                    params.putParam("page", page);
                    ApiTask.start(context, params, this);
                }
            }
        }
    }
}
