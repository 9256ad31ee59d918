/*
 * Shows the menu as one tab and one pager page per category, loaded by two chained server calls.
 * onReady requests the category list. Its result in onResult filters the categories, picks the
 * starting category and only then requests the menu items, so the item result always finds
 * catInfos filled. The item result builds the pager adapter and the tabs from the same catInfos
 * list, which keeps tab i and page i on the same category. MenuPagerAdapter then splits menuInfos
 * into pages by category code.
 */
package com.order.kyochonchicken.menuinfo;

import android.os.Bundle;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseMenuCatInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;

import app.ads.MainDrawerActivity;
import app.menu.MenuListFragment;
import app.menu.MenuTabSelectedListener;
import app.menu.ScrollToPositionRunnable;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class MenuMainActivity extends MainDrawerActivity {

    /**
     * Sentinel for selectedCatCd meaning no category was chosen; a real category code of 0 would
     * be read the same way.
     */
    public static final int UNSET = 0;

    public TabLayout tabLayout;
    public ViewPager pager;

    /**
     * Category whose tab should be shown first: the "catCd" intent extra, or the first loaded
     * category when still UNSET.
     */
    public long selectedCatCd = UNSET;
    /**
     * When empty per AppUtils.isEmpty2, POS-only categories are dropped and the menu request sends
     * an empty posCode.
     */
    public String posCode;

    public ArrayList<ResponseMenuCatInfo> catInfos;
    public ArrayList<ResponseMenuInfo> menuInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);

        this.selectedCatCd = getIntent().getLongExtra("catCd", UNSET);
        this.tabLayout = findViewById(R.id.tl_tab);
        this.pager = findViewById(R.id.pager);

        prepareLoadingDialog(this.context);
        initViews(this, true, getString(R.string.title_menu_info));
    }

    @Override
    public void onReady() {
        // Starts the category request with this activity as the callback, so the reply comes back
        // through onResult with header MENU_CAT; guests send an empty memberNo.
        prepareLoadingDialog(this.context);

        PayRequestData requestParams = null;
        requestParams = new PayRequestData(ApiType.MENU_CAT);
        requestParams.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        ApiTask.start(this.context, requestParams, this);
    }

    @Override
    public void onResult(PayRequestData data) {
        super.onResult(data);

        if(data.header == ApiType.MENU_CAT){
            ApiResponseParser parser = new ApiResponseParser();
            this.catInfos = parser.parseMenuCatList(this.context, data);

            // The default is the first category in server order, chosen before the POS-only
            // categories are removed below.
            if(this.selectedCatCd == UNSET && this.catInfos.size() > 0) {
                this.selectedCatCd = this.catInfos.get(0).getCatCd();
            }

            if(AppUtils.isEmpty2(this.posCode)){

                // Walks backwards so that removing index i does not shift entries still to be
                // checked; removing index 2 from four entries leaves indexes 0 and 1 where they
                // were.
                for(int i = this.catInfos.size() - 1; i >= 0; i--){
                    ResponseMenuCatInfo catInfo = this.catInfos.get(i);

                    if(catInfo.isOnlyPos()){
                        this.catInfos.remove(i);
                    }
                }
            }

            PayRequestData requestParams = null;
            String posCode = this.posCode;

            if(AppUtils.isEmpty2(posCode)){
                posCode = null;
            }

            // Started only from the category result, so the menu result can rely on catInfos; a
            // null or empty posCode is sent as an empty string.
            requestParams = new PayRequestData(ApiType.MENU);
            requestParams.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
            requestParams.putParam("posCode", AppUtils.isEmpty2(posCode) ? "" : posCode);
            ApiTask.start(this.context, requestParams, this);
        }else if(data.header == ApiType.MENU) {
            // Closes the loading dialog prepared in onReady, which stays up across both requests.
            dismissLoading();

            ApiResponseParser parser = new ApiResponseParser();
            this.menuInfos = parser.parseMenuList(this.context, data);

            if(!"0".equals(data.posCode) && !AppUtils.isEmpty2(data.payId)){
                // 결과 코드가 "0"이 아니면 서버 메시지를 표시한다.
                AppUtils.createMessageDialog(this.context, data.payId).show();
            }

            // With no categories, no adapter, tabs or tab listener are set up.
            if (catInfos.size() > 0) {
                MenuPagerAdapter adapter = new MenuPagerAdapter(getSupportFragmentManager());
                pager.setAdapter(adapter);
                // Lets pager swipes move the selected tab along with the page.
                pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                // Stays 0 when no category matches selectedCatCd, so the first tab is the target;
                // if codes repeat, the last match wins.
                int index = 0;

                for (int i = 0 ; i < this.catInfos.size(); i++) {
                    ResponseMenuCatInfo catInfo = this.catInfos.get(i);
                    TabLayout.Tab tab = tabLayout.newTab();

                    if(catInfo.getCatCd() == this.selectedCatCd){
                        catInfo.getCatCd();
                        index = i;
                    }
                    tab.setText(catInfo.getCatNm());
                    tabLayout.addTab(tab);
                }

                MenuTabSelectedListener listener = new MenuTabSelectedListener(this);
                tabLayout.addOnTabSelectedListener(listener);

                // Only a target after the first tab needs the runnable, which is posted to run 100
                // ms later, after this method has returned.
                if(index > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new ScrollToPositionRunnable(this, index), 100L);
                }
            }

            this.canExit = false;
        }
    }

    public class MenuPagerAdapter extends FragmentStatePagerAdapter {

        public MenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page's list by scanning all menuInfos for items whose catCd equals the
            // category at this position; with categories 10 and 20, position 1 gets only items
            // with catCd 20, in their original order. A new fragment is made on each call and gets
            // the list and its tab index as arguments.
            ArrayList<ResponseMenuInfo> menus = new ArrayList<>();
            for (ResponseMenuInfo menuInfo : menuInfos) {
                if (menuInfo.getCatCd() == catInfos.get(position).getCatCd()) {
                    menus.add(menuInfo);
                }
            }
            Bundle args = new Bundle();
            args.putSerializable("ARR_MENU", menus);
            args.putInt("CUR_TAB_INDEX", position);
            MenuListFragment fragment = new MenuListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per category, the same count as the tabs added in onResult.
            return catInfos.size();
        }
    }
}
