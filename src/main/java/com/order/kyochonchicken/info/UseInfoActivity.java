/*
 * Lists usage guides by title. onReady binds an ArrayAdapter over titles and calls requestList,
 * which sends USE_INFO_LIST with the logged-in member number or an empty one. onResult keeps the
 * parsed guides in useInfoList and their titles in titles at matching positions. Because the two
 * lists line up, a tapped row opens UseInfoDetailActivity with that guide's code.
 */
package com.order.kyochonchicken.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseUseInfo;

import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.Prefs;

import java.util.ArrayList;

/**
 * 이용안내: the list of usage guides; a guide opens by its code.
 */
public class UseInfoActivity extends MainDrawerActivity implements AdapterView.OnItemClickListener {

    public ListView listView;
    /**
     * Holds the parsed guides. It must stay in the same order as titles, since a row position
     * indexes both.
     */
    public ArrayList<ResponseUseInfo> useInfoList = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_info_list);

        initViews(this, false, getString(R.string.use_info_title));
    }

    @Override
    public void onReady() {
        listView = findViewById(R.id.lv_list);
        // The adapter works over the titles list itself, so adding titles and calling
        // notifyDataSetChanged shows them.
        adapter = new ArrayAdapter<>(this, R.layout.row_use_info_list, R.id.tv_row_title, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        requestList(this);
    }

    /** Asks for the guide list; the reply comes to the screen's onResult (the list, or one guide's detail). */
    public static void requestList(MainDrawerActivity screen) {
        // The loading dialog belongs to whichever screen is passed in, and that screen's onResult
        // must dismiss it.
        screen.prepareLoadingDialog(screen.context);
        PayRequestData params = new PayRequestData(ApiType.Registry.USE_INFO_LIST);
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        ApiTask.start(screen.context, params, screen);
    }

    @Override
    public void onResult(PayRequestData requestData) {
        super.onResult(requestData);

        if (requestData.header == ApiType.Registry.USE_INFO_LIST) {
            dismissLoading();

            ArrayList<ResponseUseInfo> list = new ApiResponseParser().parseUseList(context, requestData);
            // A null parse leaves both lists as they were. Otherwise titles gains one entry per
            // guide in list order, keeping positions aligned with useInfoList.
            if (list != null) {
                useInfoList = list;
                for (ResponseUseInfo info : list) {
                    titles.add(info.getTitle());
                }
            }

            // With no titles, the list is hidden and the empty view shown instead.
            listView.setVisibility(titles.size() == 0 ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(titles.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, UseInfoDetailActivity.class);
        // The position maps to useInfoList through that alignment, and only the guide's code
        // travels to the detail screen.
        intent.putExtra("useInfoCode", useInfoList.get(position).getCode());
        startActivity(intent);
    }
}
