/*
 * Lists the member's orders in three tabs: tab 0 shows payment receipts, tab 1 mobile gift orders
 * and tab 2 paper gift orders, each kept in its own list. loadOrders sends the request for the
 * current tab and page. onResult stores the reply in that tab's list, replacing it on page 1 and
 * appending on later pages, then refreshes the adapter, which reads tabIndex to choose which list
 * to draw. Selecting a tab or resuming resets page and totalCount and loads page 1. Scrolling to
 * the end while totalCount is larger than the loaded size loads the next page. tabIndex, page,
 * totalCount and loadingMore are shared by all these callbacks.
 */
package com.order.kyochonchicken.mypage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseGiftOrderList;
import com.order.kyochonchicken.model.kyochon.ResponseMobileGiftOrderInfo;
import com.order.kyochonchicken.model.kyochon.ResponsePaperGiftOrderInfo;
import com.order.kyochonchicken.model.payco.ResponseReceipt;
import com.order.kyochonchicken.model.payco.ResponseReceiptList;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import app.analytics.Tracker;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.OrderRequestBuilder;
import app.net.http.PayRequestData;
import app.net.http.PaycoResponseParser;
import app.typeface.CustomTypefaceSpan;
import app.ads.MainDrawerActivity;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

public class OrderListActivity extends MainDrawerActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        TabLayout.OnTabSelectedListener {

    /**
     * Tab used when the intent carries no tab index.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * tabIndex picks the list: 0 receipts, 1 mobile gifts, 2 paper gifts. page is 1-based; it is
     * raised before a next-page request and lowered again when that request fails.
     */
    public int tabIndex = DEFAULT_INDEX, page = 1;
    /**
     * Total count reported by the last reply for the current tab. It is compared with the loaded
     * list size to decide whether more pages exist, and zero shows the empty view.
     */
    public long totalCount;
    /**
     * lastItemVisible is kept up to date by onScroll. loadingMore blocks a second next-page
     * request until onResult clears it.
     */
    public boolean lastItemVisible = false, loadingMore = false;

    public TabLayout tabLayout;
    public ListView listView;
    public LinearLayout paperListInfoLayout;
    /**
     * Each of the three lists is replaced by the reply on page 1 and appended to on later pages.
     */
    public ArrayList<ResponseReceipt> receipts;
    public ArrayList<ResponseMobileGiftOrderInfo> mobileGifts;
    public ArrayList<ResponsePaperGiftOrderInfo> paperGifts;
    public OrderAdapter adapter;

    @Override
    public void onReady() {
        tabLayout = findViewById(R.id.tl_tab);
        listView = findViewById(R.id.lv_list);
        paperListInfoLayout = findViewById(R.id.ll_paper_list_info);
        receipts = new ArrayList<>();
        mobileGifts = new ArrayList<>();
        paperGifts = new ArrayList<>();

        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // register the tab listener only once
        tabLayout.addOnTabSelectedListener(this);

        TextView tvPaperListInfo = findViewById(R.id.tv_paper_list_info);
        String bebaseStr = getString(R.string.order_list_info_list_info);
        String boldStr = getString(R.string.order_list_info_list_info_bold);
        Typeface boldTypeface = ResourcesCompat.getFont(context, R.font.notosans_kr_medium);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bebaseStr);
        CustomTypefaceSpan boldSpan = new CustomTypefaceSpan("", boldTypeface);

        // The bold string must occur inside the base string, because both spans use its indexOf
        // position as their range. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the
        // bold part take the font as well.
        spannableStringBuilder.setSpan(
                boldSpan,
                bebaseStr.indexOf(boldStr),
                bebaseStr.indexOf(boldStr) + boldStr.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The color span covers the same range but has exclusive ends on both sides.
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorBlack));
        spannableStringBuilder.setSpan(
                fcs,
                bebaseStr.indexOf(boldStr),
                bebaseStr.indexOf(boldStr) + boldStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPaperListInfo.setText(spannableStringBuilder);

        Objects.requireNonNull(KyochonApplication.instance);
        // A non-zero start tab is selected through the TabLayout, which calls onTabSelected and
        // loads it. Tab 0 is already selected by default, so selecting it again would only fire
        // onTabReselected, which does nothing; it is therefore loaded directly.
        if (0 < tabIndex) {
            tabLayout.getTabAt(tabIndex).select();
        } else {
            loadOrders();
        }
    }

    /**
     * Starts the request for the current tabIndex and page; the reply arrives in onResult.
     */
    public final void loadOrders() {
        prepareLoadingDialog(context);

        if (tabIndex == 0) {
            Date date = new Date();
            PayRequestData params = new PayRequestData(ApiType.Payco.receiptList);
            Objects.requireNonNull(Tracker.getInstance());
            params.putParam("companyCode", "YOUR_COMPANY_CODE");
            params.putParam("memberNo", Prefs.getPaycoMemberNo());
            // Ten receipts per page, so a totalCount of 25 needs pages 1 to 3.
            params.putParam("perPage", 10);
            params.putParam("page", page);
            // 현재 일자
            params.putParam("endYmd", AppUtils.formatDate(date, "yyyyMMdd"));
            // 1년 전
            params.putParam("startYmd", AppUtils.formatDate(AppUtils.addToDate(date, -1, 'Y'), "yyyyMMdd"));
            ApiTask.start(context, params, this);
        } else if (tabIndex == 1) {
            // Gift lists are requested by type code "M" for mobile and "P" for paper. onResult
            // tells the replies apart by the mobileGiftList and paperGiftList headers.
            new OrderRequestBuilder().requestListByType(context, this, page, "M");
        } else if (tabIndex == 2) {
            new OrderRequestBuilder().requestListByType(context, this, page, "P");
        }
    }

    @Override
    public void onResult(PayRequestData payRequestData) {
        super.onResult(payRequestData);
        dismissLoading();

        // A list result for a tab other than the selected one is dropped, since page and
        // totalCount now belong to the selected tab.
        int resultTab = payRequestData.header == ApiType.Payco.receiptList ? 0
                : payRequestData.header == ApiType.Gift.mobileGiftList ? 1
                : payRequestData.header == ApiType.Gift.paperGiftList ? 2 : -1;
        // Headers that are not list replies map to -1 and are not dropped here.
        if (0 <= resultTab && resultTab != tabIndex) {
            return;
        }

        if (payRequestData.header == ApiType.Payco.receiptList) {
            // The receipt reply uses a different parser from the gift replies. A null result takes
            // the page rollback branch below.
            JSONObject json = new PaycoResponseParser().extractResult(context, payRequestData);

            ResponseReceiptList result = (json == null) ? null : new ResponseReceiptList(json);
            if (result != null) {
                totalCount = result.getTotalCnt();

                // Page 1 replaces the list, so a reload after a tab change or resume drops the
                // earlier rows.
                if (page == 1) {
                    receipts = result.getArrReceipt();
                } else {
                    receipts.addAll(result.getArrReceipt());
                }
            } else if (page > 1) {
                // A later page that did not load is asked for again on the next scroll.
                --page;
            }

        } else if (payRequestData.header == ApiType.Gift.mobileGiftList ||
                payRequestData.header == ApiType.Gift.paperGiftList) {
            JSONObject json = (JSONObject) new ApiResponseParser().parseResponse(payRequestData);

            ResponseGiftOrderList result = (json == null) ? null :
                    new ResponseGiftOrderList(json, payRequestData.header == ApiType.Gift.mobileGiftList ? "M" : "P");
            if (result != null) {
                totalCount = result.getTotalCnt();

                if (payRequestData.header == ApiType.Gift.mobileGiftList) {
                    if (page == 1) {
                        mobileGifts = result.getArrMobileGift();
                    } else {
                        mobileGifts.addAll(result.getArrMobileGift());
                    }
                } else {
                    if (page == 1) {
                        paperGifts = result.getArrPaperGift();
                    } else {
                        paperGifts.addAll(result.getArrPaperGift());
                    }
                }
            } else if (page > 1) {
                // This mirrors the receipt branch. For example, a failed page 3 sets page back to
                // 2, so the next end-of-list scroll asks for page 3 again.
                --page;
            }
        }

        // The paper gift info block shows only on tab 2, and only once its reply reports at least
        // one order.
        if (tabIndex == 2 && 0 < totalCount) {
            paperListInfoLayout.setVisibility(View.VISIBLE);
        } else {
            paperListInfoLayout.setVisibility(View.GONE);
        }

        // Clearing canExit here means the next onResume reloads from page 1.
        if (canExit) canExit = false;
        // Cleared after every reply, failed or not, so the next end-of-list scroll can request
        // again.
        if (loadingMore) loadingMore = false;

        adapter.notifyDataSetChanged();

        // A failed page-1 request after a reset leaves totalCount at 0, so the empty view is
        // shown.
        if (totalCount == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // Start tab from the "intentKeyTabIndex" extra, or 0 when it is absent. onReady uses it to
        // choose the first load.
        tabIndex = getIntent().getIntExtra("intentKeyTabIndex", DEFAULT_INDEX);

        initViews(this, false, getString(R.string.title_list_ordered));
    }

    /**
     * Opens the detail screen for the clicked row. position indexes the current tab's list, which
     * is the same list the adapter draws. Tab 0 opens the web view screen with type 9 and the
     * order number. Tabs 1 and 2 pass the payment number or the order number as "orderNo", and the
     * detail screens close when that value is empty.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent();
        if (tabIndex == 0) {
            intent.setClass(context, PaycoWebviewActivity.class);

            intent.putExtra("type", 9);
            intent.putExtra("orderNo", receipts.get(position).getOrderNo());
        } else if (tabIndex == 1) {
            intent.setClass(context, MobileGiftOrderDetailActivity.class);
            intent.putExtra("orderNo", mobileGifts.get(position).getPaymentNumber());
        } else if (tabIndex == 2) {
            intent.setClass(context, PaperGiftOrderDetailActivity.class);
            intent.putExtra("orderNo", paperGifts.get(position).getOrderNumber());
        }

        // CLEAR_TOP brings an existing instance of the target screen in the task to the front and
        // finishes the screens above it.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unless canExit is set, every resume reloads page 1 of the current tab, so coming back
        // from a detail screen refreshes the list.
        if (!canExit) {
            page = 1;
            totalCount = 0;

            loadOrders();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen. For example, first visible row 5 plus 6 visible
        // rows reaches a total of 11. An empty list never counts as reaching the end.
        lastItemVisible = (0 < totalItemCount) && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is requested only when all of these hold: scrolling has stopped at the
        // end, the current tab's list is shorter than totalCount, and no next-page request is
        // pending. For example, 10 receipts loaded out of 25 requests page 2.
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible &&
                ((tabIndex == 0 && totalCount > receipts.size()) ||
                (tabIndex == 1 && totalCount > mobileGifts.size()) ||
                (tabIndex == 2 && totalCount > paperGifts.size())) && !loadingMore) {
            loadingMore = true;
            ++page;

            loadOrders();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}
    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab change resets paging and hides the paper info block until the reply for tab 2
        // decides whether to show it. The old list for the new tab stays until its page-1 reply
        // replaces it.
        tabIndex = tab.getPosition();
        page = 1;
        totalCount = 0;

        paperListInfoLayout.setVisibility(View.GONE);

        Objects.requireNonNull(KyochonApplication.instance);
        loadOrders();
    }

    /**
     * Reads tabIndex on every call, so the rows follow the current tab. The notifyDataSetChanged
     * call in onResult is what redraws them.
     */
    public class OrderAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public OrderAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Any tabIndex outside 0 to 2 gives 0 rows.
            int returnCnt = 0;

            // tabIndex 가 Default 값(0)이면 PAYCO 주문내역
            returnCnt = (tabIndex == 0) ? receipts.size() : returnCnt;

            // tabIndex 가 1이면 모바일상품권 주문내역
            returnCnt = (tabIndex == 1) ? mobileGifts.size() : returnCnt;

            // tabIndex 가 2이면 종이상품권 주문내역
            returnCnt = (tabIndex == 2) ? paperGifts.size() : returnCnt;

            return returnCnt;
        }

        @Override
        public Object getItem(int i) {
            // Null for any tabIndex outside 0 to 2.
            Object item = null;

            // tabIndex 가 Default 값(0)이면 PAYCO 주문내역
            item = (tabIndex == 0) ? receipts.get(i) : item;

            // tabIndex 가 1이면 모바일상품권 주문내역
            item = (tabIndex == 1) ? mobileGifts.get(i) : item;

            // tabIndex 가 2이면 종이상품권 주문내역
            item = (tabIndex == 2) ? paperGifts.get(i) : item;

            return item;
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as the row id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled. A row is inflated, and its views cached in a ViewHolder tag, only
            // when no old row is passed in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_order_list, parent, false);

                holder = new ViewHolder();

                holder.storeNameView = convertView.findViewById(R.id.tv_row_store_nm);
                holder.dateView = convertView.findViewById(R.id.tv_row_date);
                holder.amountView = convertView.findViewById(R.id.tv_row_amt);
                holder.stateView = convertView.findViewById(R.id.tv_row_state);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row may have had its store name hidden on a gift tab, so tab 0 makes it
            // visible again.
            if (tabIndex == 0) {
                holder.storeNameView.setVisibility(View.VISIBLE);

                ResponseReceipt info = receipts.get(position);

                holder.storeNameView.setText(info.getMerchantName());
                holder.dateView.setText(
                        AppUtils.formatDateString(
                                info.getOrderYmdt(),
                                "yyyy-MM-dd HH:mm:ss",
                                "yyyy-MM-dd HH:mm")
                );

                // 주문금액 + 배송비
                int amount = info.getOrderAmount() + info.getDeliveryFee();
                // For example, an order of 18000 plus a delivery fee of 2000 is formatted as 20000
                // with the won suffix.
                holder.amountView.setText(AppUtils.formatPrice(amount, getString(R.string.suffix_won)));

                holder.stateView.setText(info.getOrderStatus());

            } else {
                holder.storeNameView.setVisibility(View.GONE);

                if (tabIndex == 1) {
                    ResponseMobileGiftOrderInfo info = mobileGifts.get(position);
                    // Gift timestamps are reformatted from seconds precision to minutes precision.
                    holder.dateView.setText(AppUtils.formatDateString(info.getPurchaseDt(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));

                    holder.amountView.setText(AppUtils.formatPrice(info.getOrderPrice(), getString(R.string.suffix_won)));
                    holder.stateView.setText(info.getOrderStatusStr());

                } else if (tabIndex == 2) {
                    ResponsePaperGiftOrderInfo info = paperGifts.get(position);
                    holder.dateView.setText(AppUtils.formatDateString(info.getOrderDt(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                    holder.amountView.setText(AppUtils.formatPrice(info.getOrderPrice(), getString(R.string.suffix_won)));
                    holder.stateView.setText(info.getOrderStatusStr());
                }
            }

            return convertView;
        }
    }

    /**
     * Caches the four text views of one row so that a recycled row skips findViewById.
     */
    public class ViewHolder {
        public TextView storeNameView;
        public TextView dateView;
        public TextView amountView;
        public TextView stateView;
    }

}
