/*
 * Shows the member's point balance and a paged point history, with three tabs choosing how many
 * months of history to fetch. onReady asks for the balance. onResult stores the balance reply and
 * then requests history page pageNo for the selected period. On the history reply it replaces or
 * extends pointList and refreshes the header texts and the adapter. Scrolling to the bottom asks
 * for the next page, guarded by requesting. A tab change, or a resume while canExit is false,
 * resets pageNo and totalCount and starts again from the balance call.
 */
package com.order.kyochonchicken.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.info.UseInfoDetailActivity;
import com.order.kyochonchicken.model.payco.ResponsePointBalanceInfo;
import com.order.kyochonchicken.model.payco.ResponsePointBalanceList;
import com.order.kyochonchicken.model.payco.ResponsePointHistoryInfo;
import com.order.kyochonchicken.model.payco.ResponsePointHistoryList;
import com.order.kyochonchicken.ui.CustomTextView;

import app.ads.MainDrawerActivity;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.PaycoAccountRequests;
import app.net.http.PaycoResponseParser;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class PointMainActivity extends MainDrawerActivity implements
        TabLayout.OnTabSelectedListener, AbsListView.OnScrollListener {

    public TabLayout tabLayout;

    public ListView listView;
    public PointListAdapter adapter;

    /**
     * Rows shown by PointListAdapter: replaced with page 1 of a history reply and appended to for
     * later pages.
     */
    public ArrayList<ResponsePointHistoryInfo> pointList;
    /**
     * Taken from the first balance entry; if a balance reply fails or is empty, the earlier values
     * (0 at first) stay on screen.
     */
    public int totalPoint;
    public int expirePoint;
    /**
     * Total history rows the server reports for the period, set only from page 1; it decides both
     * whether more pages exist and whether the empty view shows.
     */
    public int totalCount;

    /**
     * monthPeriod is the selected tab position (0, 1 or 2), mapped to 1, 6 or 12 months when
     * history is requested; pageNo counts history pages from 1.
     */
    public int monthPeriod = 0, pageNo = 1;

    /**
     * reachedBottom is recomputed by onScroll; requesting is set when a next-page request goes out
     * and cleared by any result, so only one page request is in flight.
     */
    public boolean reachedBottom = false, requesting = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_main);

        /* Views */
        tabLayout = findViewById(R.id.tl_tab);
        listView = findViewById(R.id.lv_list);

        ((TextView) findViewById(R.id.tv_member_nm)).setText(Prefs.getPaycoMemberNm());

        // Each tab gets a 40dp height in pixels and a weight of 1, so the three tabs share the
        // width evenly.
        int tabHeight = AppUtils.dpToPx(this, 40f);

        /* Tab Items*/
        TextView tabLeft = (CustomTextView) getLayoutInflater().inflate(
                R.layout.tab_item_left, null);
        ((TextView) tabLeft.findViewById(R.id.tv_tab_title)).setText(getString(R.string.txt_month_1));
        tabLeft.setLayoutParams(new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight, 1f));
        TextView tabCenter = (CustomTextView) getLayoutInflater().inflate(
                R.layout.tab_item_center, null);
        ((TextView) tabCenter.findViewById(R.id.tv_tab_title)).setText(getString(R.string.txt_month_6));
        tabCenter.setLayoutParams(new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight, 1f));
        TextView tabRight = (CustomTextView) getLayoutInflater().inflate(
                R.layout.tab_item_right, null);
        ((TextView) tabRight.findViewById(R.id.tv_tab_title)).setText(getString(R.string.txt_month_12));
        tabRight.setLayoutParams(new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight, 1f));
        // Assumes the layout declares at least three tabs; getTabAt returns null for a missing
        // position and the call would throw.
        tabLayout.getTabAt(0).setCustomView(tabLeft);
        tabLayout.getTabAt(1).setCustomView(tabCenter);
        tabLayout.getTabAt(2).setCustomView(tabRight);

        /*Set Listener*/
        listView.setOnScrollListener(this);
        tabLayout.addOnTabSelectedListener(this);
        // The activity is the click listener; onClick handles iv_info and passes every other id to
        // the superclass.
        findViewById(R.id.iv_info).setOnClickListener(this);

        /*List Data*/
        pointList = new ArrayList<>();

        initViews(this, true, getString(R.string.title_point));
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!canExit) {
            pageNo = 1;
            totalCount = 0;
            onReady();
        }
    }


    @Override
    public void onReady() {
        prepareLoadingDialog(context);
        PayRequestData params = new PayRequestData(ApiType.Point.BALANCE);
        params.putParam("companyCode", "YOUR_COMPANY_CODE");
        params.putParam("memberNo", Prefs.getPaycoMemberNo());
        params.putParam("accountTypeCode", "SAVE");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Worked example with today on the 10th of a 31-day month: daysLater is 31 - 10 = 21; on
        // the last day of a month it is 0.
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        int daysLater = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - today;

        // The requested window counts today, so it is daysLater + 1, capped at 30: on the 10th of
        // a 31-day month it is 22, on the last day it is 1, and on the 1st of a 31-day month 31 is
        // capped to 30.
        params.putParam("expirePeriod", (daysLater + 1) > 29 ? 30 : (daysLater + 1));
        ApiTask.start(context, params, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_info:
                Intent intent = new Intent(this, UseInfoDetailActivity.class);
                intent.putExtra("useInfoCode", "point");
                startActivity(intent);
                break;

            default:
                super.onClick(v);
        }
    }


    @Override
    public void onResult(PayRequestData requestData) {
        super.onResult(requestData);
        // Cleared for every result, balance or history, so a failed page does not block later
        // scroll requests.
        requesting = false;

        if (requestData.header == ApiType.Point.BALANCE) {
            JSONObject object = new PaycoResponseParser().extractResult(context, requestData);
            ResponsePointBalanceList balanceList = object == null ? null : new ResponsePointBalanceList(object);
            if (balanceList != null && balanceList.getArrPoint().size() > 0) {
                ResponsePointBalanceInfo balanceInfo = balanceList.getArrPoint().get(0);
                totalPoint = balanceInfo.getRestPoint();
                expirePoint = balanceInfo.getExtinctionExpectPoint();
            }

            // Keep this tab-to-months mapping in step with the one in onScrollStateChanged.
            int pointPeriod = 1;
            if (monthPeriod == 1) pointPeriod = 6;
            if (monthPeriod == 2) pointPeriod = 12;
            // History is always requested after the balance reply, whether or not the balance
            // parsed.
            new PaycoAccountRequests().requestAccountHistory(context, this, pointPeriod, pageNo);

        } else if (requestData.header == ApiType.Point.HISTORY) {
            JSONObject object = new PaycoResponseParser().extractResult(context, requestData);
            // A failed reply is parsed from an empty JSONObject instead of null, so the code below
            // runs on both success and failure.
            ResponsePointHistoryList pointHistories = new ResponsePointHistoryList(object == null ? new JSONObject() : object);

            // Page 1 replaces the list and resets the total; later pages only append, so
            // totalCount keeps its page-1 value.
            if (pageNo == 1) {
                totalCount = pointHistories.getTotalCount();
                pointList = pointHistories.getArrPoint();
            } else {
                pointList.addAll(pointHistories.getArrPoint());
            }
            // A later page that did not load is asked for again on the next scroll.
            if (object == null && pageNo > 1) pageNo--;

            dismissLoading();
            // Total Point
            ((TextView) findViewById(R.id.tv_total_point)).setText(AppUtils.formatPrice(totalPoint, null) + " P");
            ((TextView) findViewById(R.id.tv_point_expire)).setText(AppUtils.formatPrice(expirePoint, null) + " P");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // The expiry label uses the last day of the current month, the same month-end the
            // expirePeriod request counts toward.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            String formattedDate = new SimpleDateFormat("yyyy.MM.dd").format(calendar.getTime());
            ((TextView) findViewById(R.id.tv_expire_date)).
                    setText(getString(R.string.title_point_will_expired) + "\n(" + formattedDate + " " + getString(R.string.suffix_based) + ")");

            // The adapter reads the pointList field on each call, so notifyDataSetChanged is
            // enough even after page 1 swaps in a new list object.
            if (adapter == null) {
                adapter = new PointListAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Chosen by totalCount rather than by list size; the emptyView field comes from the
            // superclass.
            if (totalCount == 0) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            // Clearing canExit here means a later onResume reloads from page 1 unless something
            // else sets it again.
            if (canExit) canExit = false;
            if (requesting) requesting = false;
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A new tab restarts paging from page 1 and goes back through the balance request, which
        // in turn fetches that period's history.
        monthPeriod = tab.getPosition();
        pageNo = 1;
        totalCount = 0;
        onReady();
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // A next page is asked for only when scrolling stops at the bottom, the server
            // reported more rows than are loaded and no request is pending. For example, with 20
            // of 45 rows loaded and pageNo 1, it requests page 2; if that page fails, onResult
            // puts pageNo back to 1.
            if (reachedBottom && totalCount > pointList.size() && !requesting) {
                requesting = true;
                pageNo++;
                int pointPeriod = 1;
                if (monthPeriod == 1) pointPeriod = 6;
                if (monthPeriod == 2) pointPeriod = 12;
                new PaycoAccountRequests().requestAccountHistory(context, this, pointPeriod, pageNo);
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen, for example first 15 plus 6 visible against 21
        // total; the totalItemCount check stops an empty list from counting as the bottom.
        reachedBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }


    public class PointListAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public PointListAdapter() {
            // Uses the activity's context field, so the adapter can only be built after that is
            // set.
            inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }


        @Override
        public int getCount() {
            return pointList.size();
        }


        @Override
        public Object getItem(int position) {
            return pointList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up once per inflated row and kept in the tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_point_list, parent, false);
                holder = new ViewHolder();
                holder.storeName = convertView.findViewById(R.id.tv_row_store_nm);
                holder.pointType = convertView.findViewById(R.id.tv_row_point_type);
                holder.pointDate = convertView.findViewById(R.id.tv_row_point_date);
                holder.pointAmount = convertView.findViewById(R.id.tv_row_point);
                holder.expireDate = convertView.findViewById(R.id.tv_row_extinction);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ResponsePointHistoryInfo item = pointList.get(position);

            // Visibility is set on both branches because recycled rows may carry the previous
            // row's state.
            if (AppUtils.isEmpty2(item.getTradeMerchantName())) {
                holder.storeName.setVisibility(View.GONE);
            } else {
                holder.storeName.setText(item.getTradeMerchantName());
                holder.storeName.setVisibility(View.VISIBLE);
            }

            holder.pointType.setText(item.getPointTradeTypeName() + " (" + item.getDetailTradeReasonName() + ")");
            // Trade dates arrive as yyyyMMddHHmmss and are shown as yy.MM.dd.
            holder.pointDate.setText(getString(R.string.prefix_date) + " " + AppUtils.formatDateString(item.getTradeDate(), "yyyyMMddHHmmss", "yy.MM.dd"));
            // Only a case-insensitive PLUS gives "+"; any other mark, including null, is shown as
            // "-".
            String pointMark = "PLUS".equalsIgnoreCase(item.getPointTradeMark()) ? "+" : "-";
            String pointValue = AppUtils.formatPrice(item.getTradePoint(), " P");
            holder.pointAmount.setText(pointMark + AppUtils.formatPrice(item.getTradePoint(), " P"));

            // Cleared on an empty date so a recycled row does not keep another row's expiry text.
            if (item.getValidEndDate() == null || item.getValidEndDate().isEmpty()) {
                holder.expireDate.setText("");
            } else {
                holder.expireDate.setText(AppUtils.formatDateString(item.getValidEndDate(), "yyyyMMddHHmmss", "yy.MM.dd") + " " + context.getString(R.string.expired));
            }

            return convertView;
        }


        public class ViewHolder {
            public TextView storeName;
            public TextView pointType;
            public TextView pointDate;
            public TextView pointAmount;
            public TextView expireDate;
        }
    }
}
