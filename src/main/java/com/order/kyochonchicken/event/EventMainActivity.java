/*
 * Lists events in two tabs and loads them page by page. onReady selects the tab given by the
 * "tabIndex" extra, wires the listeners and the adapter, and calls loadEvents, which requests page
 * pageNumber of five events: "P" for tab 0, "E" otherwise. onResult replaces eventList on page 1
 * or appends later pages. The scroll callbacks request the next page when the list rests at its
 * bottom and totalCount exceeds what is loaded. loadingMore stops a second next-page request, and
 * reloadPending defers a tab switch made during such a load until that load returns.
 */
package com.order.kyochonchicken.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseEventInfo;
import com.order.kyochonchicken.model.kyochon.ResponseEventList;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class EventMainActivity extends MainDrawerActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, TabLayout.OnTabSelectedListener {
    public static final int DEFAULT_TAB = 0;

    public TabLayout tabLayout;
    public ListView listView;
    public EventAdapter adapter;

    public int listHeight;
    public int imageHeight;

    public ArrayList<ResponseEventInfo> eventList;
    /**
     * 0 requests type "P" and any other value requests "E"; value 1 also enables row overlays and
     * winner buttons in the adapter.
     */
    public int tabIndex = DEFAULT_TAB;
    /**
     * This is the server's total for the current tab, not the loaded count; it drives both the
     * empty view and whether another page exists.
     */
    public long totalCount;
    /**
     * 1-based page counter for pages of 5; it is raised before a next-page request and lowered
     * again if that request yields no list.
     */
    public int pageNumber = 1;
    public boolean scrolledToBottom = false;
    public boolean loadingMore = false;
    public boolean reloadPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        tabIndex = getIntent().getIntExtra("tabIndex", DEFAULT_TAB);

        initViews(this, false, getString(R.string.title_event));
    }

    @Override
    public void onReady() {
        // Used as the target width when resizing row images: the screen width minus 40dp. If
        // dpToPx(40) returns 120, a 1080-px screen gives 960.
        listHeight = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 40.0F);
        imageHeight = AppUtils.dpToPx(context, 130.0F);

        tabLayout = findViewById(R.id.tl_tab);
        listView = findViewById(R.id.lv_list);

        // The extra must name an existing tab, because getTabAt returns null otherwise. Selecting
        // before adding the listener keeps this initial selection from firing onTabSelected and a
        // second load.
        tabLayout.getTabAt(tabIndex).select();
        tabLayout.addOnTabSelectedListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // eventList must exist before the adapter is attached, because getCount reads its size.
        eventList = new ArrayList<>();
        adapter = new EventAdapter();
        listView.setAdapter(adapter);

        loadEvents();
    }

    public final void loadEvents() {
        prepareLoadingDialog(context);

        PayRequestData params = new PayRequestData(ApiType.Registry.EVENT_LIST);
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        // For example, the third page of tab 1 sends requestType "E", perPage 5 and page 3.
        params.putParam("requestType", tabIndex == 0 ? "P" : "E");
        params.putParam("perPage", 5);
        params.putParam("page", pageNumber);

        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData requestData) {
        super.onResult(requestData);
        dismissLoading();

        // A response that arrives after a deferred tab switch belongs to the old tab, so it is
        // dropped and page 1 of the new tab is requested. loadingMore is cleared first so the
        // reload is not treated as a next-page load.
        if (reloadPending && requestData.header == ApiType.Registry.EVENT_LIST) {
            reloadPending = false;
            loadingMore = false;
            loadEvents();
            return;
        }

        if (requestData.header == ApiType.Registry.EVENT_LIST) {
            ApiResponseParser parser = new ApiResponseParser();
            JSONObject jObj = (JSONObject) parser.parseResponse(requestData);
            ResponseEventList list = jObj == null ? null : new ResponseEventList(jObj);
            if (list != null) {
                totalCount = list.getTotalCnt();
                ArrayList<ResponseEventInfo> arr = list.getArrEvent();
                // Page 1 replaces the list and later pages append to it. With totalCount 12, pages
                // 1 to 3 bring eventList to 12 items, and after that scrolling requests nothing
                // more.
                if (pageNumber == 1) {
                    eventList = arr;
                } else {
                    eventList.addAll(arr);
                }
            } else if (loadingMore) {
                pageNumber--;
            }
        }

        // This depends on totalCount, so a failed first load after a tab switch, which reset it to
        // 0, shows the empty view.
        if (totalCount == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        if (canExit) {
            canExit = false;
        }

        if (loadingMore) {
            loadingMore = false;
        }

        // Runs for every response that reaches this point, whatever its header.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab switch restarts paging at page 1 and zeroes totalCount. The bottom-scroll check
        // then cannot request a next page while eventList still holds the old tab's rows.
        tabIndex = tab.getPosition();
        pageNumber = 1;
        totalCount = 0;
        Objects.requireNonNull(KyochonApplication.instance);
        // While a next-page request is pending, the switch is handed to onResult through
        // reloadPending instead of starting a second request.
        if (loadingMore) {
            reloadPending = true;
            return;
        }
        loadEvents();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes eventList directly.
        ResponseEventInfo info = eventList.get(position);

        Intent intent = new Intent(this, EventDetailActivity.class);
        intent.putExtra("keyId", info.getIdx());
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is at least partly visible; an empty list never counts. With
        // first 3, visible 3 and total 6, 3 + 3 >= 6 is true.
        scrolledToBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loading waits until scrolling stops. It then needs the bottom reached, more items on the
        // server than are loaded, and no next-page load already pending.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (scrolledToBottom) {
                if (totalCount > eventList.size()) {
                    if (!loadingMore) {
                        loadingMore = true;
                        pageNumber++;
                        loadEvents();
                    }
                }
            }
        }
    }

    public class EventAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public EventAdapter() {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return eventList.size();
        }

        @Override
        public Object getItem(int i) {
            return eventList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            EventViewHolder holder;
            // The view lookups run once per inflated row and are cached in its tag. Recycled rows
            // reuse them, so every branch below must set each view's state again.
            if (view == null) {
                view = inflater.inflate(R.layout.row_event_list, viewGroup, false);

                holder = new EventViewHolder();
                holder.imageFrame = view.findViewById(R.id.fl_img);
                holder.titleView = view.findViewById(R.id.tv_row_title);
                holder.dateView = view.findViewById(R.id.tv_row_date);
                holder.overlayView = view.findViewById(R.id.tv_row_iv_layer);
                holder.imageView = view.findViewById(R.id.iv_row_img);
                holder.winnerButton = view.findViewById(R.id.tv_btn_row_winner);

                // 라운딩 처리
                holder.overlayView.setClipToOutline(true);
                holder.imageView.setClipToOutline(true);

                view.setTag(holder);
            } else {
                holder = (EventViewHolder) view.getTag();
            }

            ResponseEventInfo info = eventList.get(position);
            holder.titleView.setText(info.getTitle());
            holder.dateView.setText(info.getEventAppViewText());
            Objects.requireNonNull(Tracker.getInstance());
            info.getImgInfo();
            if (AppUtils.isEmpty2(info.getImgInfo())) {
                holder.imageFrame.setVisibility(View.GONE);
                holder.overlayView.setVisibility(View.GONE);
            } else {
                Picasso imageLoader = Picasso.get();
                Objects.requireNonNull(Tracker.getInstance());
                // The relative imgInfo path is appended to the server base from ApiTask.serverUrl.
                // The image is resized to listHeight by imageHeight and center-cropped to fill it.
                RequestCreator request = imageLoader.load(ApiTask.serverUrl("https://apphub.brand.example") + info.getImgInfo());
                request.resize(listHeight, imageHeight);
                request.centerCrop();
                request.into(holder.imageView);

                holder.imageFrame.setVisibility(View.VISIBLE);
                if (tabIndex == 1) {
                    holder.overlayView.setVisibility(View.VISIBLE);
                } else {
                    holder.overlayView.setVisibility(View.GONE);
                }
            }

            if(tabIndex == 1) {
                if("Y".equals(info.getWinnerNoticeYn())) {
                    // The listener reads the row position back from this tag, parsing its text
                    // form as an int.
                    holder.winnerButton.setTag(position);
                    holder.winnerButton.setVisibility(View.VISIBLE);
                    holder.winnerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int pos = Integer.parseInt(view.getTag().toString());
                            Intent intent = new Intent(context, EventWinnerActivity.class);
                            intent.putExtra("keyId", eventList.get(pos).getIdx());
                            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    });
                } else {
                    holder.winnerButton.setVisibility(View.GONE);
                    // The listener is removed when the button is hidden, so a recycled row does
                    // not keep a former row's action.
                    holder.winnerButton.setOnClickListener(null);
                }
            } else {
                holder.winnerButton.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Holds one row's child views, filled once when the row is inflated.
         */
        public class EventViewHolder {
            public FrameLayout imageFrame;
            public TextView titleView;
            public TextView dateView;
            public TextView overlayView;
            public ImageView imageView;
            public TextView winnerButton;
        }
    }
}
