/*
 * Paged notice list. onReady wires the ListView and loads page 1 of NOTICE_LIST at 10 rows per
 * page. onResult replaces the rows for page 1 and appends them for later pages, stores the
 * server's total, and switches between the list and the empty view. The scroll callbacks ask for
 * the next page when scrolling stops at the last row and more notices remain. Tapping a row opens
 * NoticeDetailActivity with that notice's idx.
 */
package com.order.kyochonchicken.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseNoticeInfo;
import com.order.kyochonchicken.model.kyochon.ResponseNoticeList;

import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.Prefs;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 공지사항 목록: ten notices a page, the next page loads when the list is scrolled to its end.
 */
public class NoticeMainActivity extends MainDrawerActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    public ListView listView;
    public NoticeAdapter adapter;

    public ArrayList<ResponseNoticeInfo> noticeList;
    /**
     * The server's total notice count. It decides whether the empty view shows and whether more
     * pages remain.
     */
    public long totalCount;
    /**
     * The 1-based page last requested. It is rolled back when a later page fails to load.
     */
    public int pageNumber = 1;
    /**
     * Set by onScroll when the last row is on screen, and read once scrolling goes idle.
     */
    public boolean scrolledToBottom = false;
    /**
     * Blocks a second page request while one is still outstanding.
     */
    public boolean loadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        initViews(this, false, getString(R.string.notice_title));
    }

    @Override
    public void onReady() {
        listView = findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        noticeList = new ArrayList<>();
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);

        loadNotices();
    }

    public final void loadNotices() {
        prepareLoadingDialog(context);

        PayRequestData params = new PayRequestData(ApiType.Registry.NOTICE_LIST);
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        params.putParam("perPage", 10);
        params.putParam("page", pageNumber);

        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData requestData) {
        super.onResult(requestData);

        if (requestData.header == ApiType.Registry.NOTICE_LIST) {
            dismissLoading();

            JSONObject jObj = (JSONObject) new ApiResponseParser().parseResponse(requestData);
            ResponseNoticeList list = jObj == null ? null : new ResponseNoticeList(jObj);
            if (list != null) {
                totalCount = list.getTotalCnt();
                if (pageNumber == 1) {
                    // Page 1 replaces the list object itself. The adapter reads the noticeList
                    // field on each call, so it follows the new list.
                    noticeList = list.getArrNotice();
                } else {
                    noticeList.addAll(list.getArrNotice());
                }
            } else if (pageNumber > 1) {
                pageNumber--;
            }

            // When parsing fails, totalCount keeps its earlier value. A failed first load
            // therefore leaves it at 0 and shows the empty view.
            if (totalCount == 0) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            // Cleared after every NOTICE_LIST reply, success or failure, so scrolling can trigger
            // the next request.
            loadingMore = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NoticeDetailActivity.class);
        intent.putExtra("keyId", noticeList.get(position).getIdx());
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 10 rows, the first visible at 4 and 6 visible, 4 + 6 >= 10 marks the
        // bottom. An empty list never does.
        scrolledToBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // For example, with totalCount 25 and 20 rows loaded, stopping at the bottom requests page
        // 3. Once all 25 are loaded, nothing is asked for.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolledToBottom
                && totalCount > noticeList.size() && !loadingMore) {
            loadingMore = true;
            pageNumber++;
            loadNotices();
        }
    }

    /**
     * Reads the activity's noticeList directly, so notifyDataSetChanged is enough after it is
     * replaced or extended.
     */
    public class NoticeAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public NoticeAdapter() {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return noticeList.size();
        }

        @Override
        public Object getItem(int i) {
            return noticeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id; the notice idx is read from the list on click.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused, and only the two texts are reset.
            if (view == null) {
                view = inflater.inflate(R.layout.row_notice_list, viewGroup, false);
            }

            ResponseNoticeInfo info = noticeList.get(position);
            ((TextView) view.findViewById(R.id.tv_row_title)).setText(info.getTitle());
            ((TextView) view.findViewById(R.id.tv_row_date)).setText(info.getRegDt());

            return view;
        }
    }
}
