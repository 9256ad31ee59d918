/*
 * Shows a menu search screen: a popular-search list and banner by default, and after a search a
 * list of menus narrowed by the typed text and by four groups of filter chips. onReady sends three
 * requests, and their replies come back through onResult. onResult fills the static allMenus list,
 * the popular categories and four filter lists kept on the shared application object. The search
 * button goes through showSearchResult into applyFilters, which rebuilds the chosen-filter list,
 * restyles the chips and refills filteredMenus in place, and MenuAdapter draws its rows straight
 * from filteredMenus. Back leaves search mode before it leaves the screen, and onDestroy empties
 * the shared filter lists.
 */
package com.order.kyochonchicken.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.model.search.ItemSearchBottomFilter;
import com.order.kyochonchicken.model.search.ItemSearchCategory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.AppConstants;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.search.ChooseFilterAdapter;
import app.search.SearchBestAdapter;
import app.search.SearchBestItemClickListener;
import app.search.SearchFilterDialog;
import app.search.SearchInputFragment;
import app.search.SpaceItemDecoration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is passed as the owner or callback to the API calls, adapters, filter dialogs and
 * the item click listener created below, so their results come back into this object.
 */
public class SearchBestActivity extends MainDrawerActivity
{

    public TextView searchText, allergyCategoryText, menuCategoryText, partCategoryText, tasteCategoryText;
    public ImageView searchButton, backButton, allergyCategoryIcon, menuCategoryIcon, partCategoryIcon, tasteCategoryIcon, bannerImage;
    /**
     * True while the result list is shown. showSearchResult sets it, onBackPressed clears it, and
     * onResume reads it to keep the banner hidden during a search.
     */
    public boolean searchMode = false;
    public LinearLayout allergyCategoryLayout, menuCategoryLayout, partCategoryLayout, tasteCategoryLayout, emptyLayout, popularLayout;
    public ConstraintLayout menuSearchLayout;
    public RecyclerView chooseRecyclerView;
    public ChooseFilterAdapter chooseAdapter;
    /**
     * Holds the last parsed popular-search or filter-list reply. It is null when the parser
     * returned nothing, and onResult then throws a JSONException so that handling is skipped.
     */
    public JSONObject j = null;
    /**
     * Created once in onCreate, then cleared and refilled in place by applyFilters. MenuAdapter
     * reads this list directly, so it sees the current result without being handed a new list.
     */
    public ArrayList<ResponseMenuInfo> filteredMenus;
    /**
     * The shared application object owns the four per-category filter lists and
     * bottomFilterCachedList. These outlive this activity, which is why onDestroy clears them.
     */
    public KyochonApplication app = KyochonApplication.instance;
    public SearchBestAdapter adapter;
    /**
     * Popular search terms parsed from the popular-search reply; the SearchBestAdapter built in
     * onCreate shows this same list.
     */
    public ArrayList<ItemSearchCategory> categories = new ArrayList<>();
    /**
     * Each flag is true when at least one item of its category is checked. applyFilters resets and
     * recomputes all four on every call.
     */
    public boolean menuFilterOn = false;
    public boolean partFilterOn = false;
    public boolean tasteFilterOn = false;
    public boolean allergyFilterOn = false;
    /**
     * Number of checked items per category, also recomputed by applyFilters. Each inclusion stage
     * uses its count as the number of matches a menu must reach.
     */
    public int menuFilterCount = 0;
    public int partFilterCount = 0;
    public int tasteFilterCount = 0;
    public int allergyFilterCount = 0;

    /**
     * Rebuilds the results from the current checks and search text in a fixed order: gather the
     * checked items, restyle the four chips, copy matching menus from allMenus, then drop menus
     * stage by stage for allergy, taste, part and menu preference. Each stage only removes menus
     * by a test on that menu alone, so the order of the stages doesn't change the final set.
     */
    public void applyFilters()
    {
        menuFilterCount = 0;
        partFilterCount = 0;
        tasteFilterCount = 0;
        allergyFilterCount = 0;
        menuFilterOn = false;
        partFilterOn = false;
        tasteFilterOn = false;
        allergyFilterOn = false;
        // Cleared and refilled in place rather than replaced, because ChooseFilterAdapter was
        // given this exact list object in onCreate.
        app.bottomFilterCachedList.clear();

        // bottomFilterList feeds the menu count, bottomFilterDraftList the part count,
        // bottomFilterSelectedList the taste count and bottomFilterPendingList the allergy count.
        // This matches the categoryId each list's items get in onResult, and the chosen-filter
        // list ends up in that same group order.
        for (int i=0; i<app.bottomFilterList.size(); i++)
        {
            if (app.bottomFilterList.get(i).checkY)
            {
                app.bottomFilterCachedList.add(app.bottomFilterList.get(i));
                menuFilterCount++;
                menuFilterOn = true;
            }
        }
        for (int i=0; i<app.bottomFilterDraftList.size(); i++)
        {
            if (app.bottomFilterDraftList.get(i).checkY)
            {
                app.bottomFilterCachedList.add(app.bottomFilterDraftList.get(i));
                partFilterCount++;
                partFilterOn = true;
            }
        }
        for (int i=0; i<app.bottomFilterSelectedList.size(); i++)
        {
            if (app.bottomFilterSelectedList.get(i).checkY)
            {
                app.bottomFilterCachedList.add(app.bottomFilterSelectedList.get(i));
                tasteFilterCount++;
                tasteFilterOn = true;
            }
        }
        for (int i=0; i<app.bottomFilterPendingList.size(); i++)
        {
            if (app.bottomFilterPendingList.get(i).checkY)
            {
                app.bottomFilterCachedList.add(app.bottomFilterPendingList.get(i));
                allergyFilterCount++;
                allergyFilterOn = true;
            }
        }
        // A chip with any checked item gets the "on" background with black text and icon;
        // otherwise it gets the "off" background with a grey tint. The same pattern repeats for
        // the other three chips.
        if(menuFilterOn){
            menuCategoryLayout.setBackground(getResources().getDrawable(R.drawable.bg_search_spinner_on));
            menuCategoryText.setTextColor(getResources().getColor(R.color.colorBlack));
            menuCategoryIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
        }else{
            menuCategoryLayout.setBackground(getResources().getDrawable(R.drawable.bg_search_spinner_off));
            menuCategoryText.setTextColor(Color.parseColor("#989898"));
            menuCategoryIcon.setImageTintList(ColorStateList.valueOf(Color.parseColor("#989898")));
        }
        if(partFilterOn){
            partCategoryLayout.setBackground(getResources().getDrawable(R.drawable.bg_search_spinner_on));
            partCategoryText.setTextColor(getResources().getColor(R.color.colorBlack));
            partCategoryIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
        }else{
            partCategoryLayout.setBackground(getResources().getDrawable(R.drawable.bg_search_spinner_off));
            partCategoryText.setTextColor(Color.parseColor("#989898"));
            partCategoryIcon.setImageTintList(ColorStateList.valueOf(Color.parseColor("#989898")));
        }
        if(tasteFilterOn){
            tasteCategoryLayout.setBackground(getResources().getDrawable(R.drawable.bg_search_spinner_on));
            tasteCategoryText.setTextColor(getResources().getColor(R.color.colorBlack));
            tasteCategoryIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
        }else{
            tasteCategoryLayout.setBackground(getResources().getDrawable(R.drawable.bg_search_spinner_off));
            tasteCategoryText.setTextColor(Color.parseColor("#989898"));
            tasteCategoryIcon.setImageTintList(ColorStateList.valueOf(Color.parseColor("#989898")));
        }
        if(allergyFilterOn){
            allergyCategoryLayout.setBackground(getResources().getDrawable(R.drawable.bg_search_spinner_on));
            allergyCategoryText.setTextColor(getResources().getColor(R.color.colorBlack));
            allergyCategoryIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
        }else{
            allergyCategoryLayout.setBackground(getResources().getDrawable(R.drawable.bg_search_spinner_off));
            allergyCategoryText.setTextColor(Color.parseColor("#989898"));
            allergyCategoryIcon.setImageTintList(ColorStateList.valueOf(Color.parseColor("#989898")));
        }
        // ui refresh
        chooseAdapter.notifyDataSetChanged();
        // showSearchResult writes the term into searchText before calling here, so the typed text
        // or the hint is what gets matched.
        String name = searchText.getText().toString();

        // 필터링 Start (카테고리 + 검색)
        filteredMenus.clear();
        // Empty text keeps every loaded menu. Otherwise String.contains does a case-sensitive
        // substring test on the item name, so "bo" keeps a name containing "bo" but not one
        // containing only "Bo".
        if (name.equals(""))
        {
            for (int i=0; i<allMenus.size(); i++)
            {
                filteredMenus.add(allMenus.get(i));
            }
        }
        else
        {
            for (int i=0; i<allMenus.size(); i++)
            {
                if (allMenus.get(i).getItemNm().contains(name))
                {
                    filteredMenus.add(allMenus.get(i));
                }
            }
        }

        // 1-1. 필터링 - 알레르기
        for (int i=0; filteredMenus.size()>i && filteredMenus.size()!=0; i++)
        {
            // Allergy is an exclusion test: a menu is dropped when any of its allergy tags has the
            // same name as any checked allergy item. With nothing checked in any category the
            // cached list is empty, and this stage keeps every menu.
            boolean skip = false;

            if (app.bottomFilterCachedList.size() > 0)
            {
                for (int j=0; j<app.bottomFilterPendingList.size(); j++)
                {
                    if (app.bottomFilterPendingList.get(j).checkY) {
                        for (int k = 0; k < filteredMenus.get(i).getArrFilterAllergy().size(); k++) {
                            ItemSearchCategory f = filteredMenus.get(i).getArrFilterAllergy().get(k);
                            if (f.name.equals(app.bottomFilterPendingList.get(j).name))
                            {
                                skip = true;
                            }
                        }
                    }
                }
                // After a removal, i becomes -1 and the loop's i++ brings it back to 0, so the
                // scan restarts from the first menu. The size checks in the loop condition end the
                // scan once the list has been passed or is empty.
                if (skip){
                    filteredMenus.remove(filteredMenus.get(i));
                    i=-1; // 필터 제거시 리스트 처음부터 다시 체크
                }
            }
        }

        // 1-2 필터링 - 맛
        for (int i=0; filteredMenus.size()>i && filteredMenus.size()!=0; i++)
        {
            // Taste, part and menu preference share an inclusion rule: every checked item of the
            // category must appear among the menu's tags. tastePassed counts pairs of a menu tag
            // and a checked item with equal names, and checkFilter records that at least one pair
            // matched.
            boolean skip = false;
            boolean checkFilter = false;
            int tastePassed = 0;
            // 선택된 맛 필터 수 보다 해당 메뉴의 맛 필터수가 작다면 스킵 한다.
            if ( tasteFilterCount > filteredMenus.get(i).getArrFilterTaste().size() ) { skip = true; }
            else
            {
                // 상단에서 체크되어 있는 맛 리스트와 비교해서 해당 메뉴의 필터에서 요소 반복하면서 체크여부 판단하도록한다.
                for (int k=0; k<filteredMenus.get(i).getArrFilterTaste().size(); k++)
                {
                    ItemSearchCategory temp = filteredMenus.get(i).getArrFilterTaste().get(k);
                    String s = temp.name;
                    for (int j=0; j<app.bottomFilterSelectedList.size(); j++)
                    {
                        if (tasteFilterOn)
                        {
                            if (app.bottomFilterSelectedList.get(j).checkY){
                                if (filteredMenus.get(i).getArrFilterTaste().size()>0){
                                    if (app.bottomFilterSelectedList.get(j).name.equals(s))
                                    {
                                        tastePassed++;
                                        checkFilter = true;
                                    }
                                }else{
                                    skip = true;
                                }
                            }
                        }
                    }
                }
                // 체크한 꺼 만큼 필터가 있지 않은 메뉴이므로 스킵한다
                if(tasteFilterOn) {
                    // Example: taste items A and C are checked, so the count is 2. A menu tagged
                    // A, B, C reaches tastePassed 2 and stays. With A and D checked, the same menu
                    // reaches 1, which is below 2, so it is removed. A menu with a single taste
                    // tag is removed earlier by the size check, since 2 exceeds 1.
                    if (tasteFilterCount > tastePassed) {
                        skip = true;
                    }
                }
            }
            // When no taste item is checked, tasteFilterOn is false and the count is zero. Then
            // nothing in this pass sets skip, and every menu is kept.
            if(tasteFilterOn) {
                if ( !checkFilter ) { skip = true; }
            }

            if (skip){
                filteredMenus.remove(filteredMenus.get(i));
                i=-1; // 필터 제거시 리스트 처음부터 다시 체크
            }
        }

        // 1-3 필터링 - 부위
        for (int i=0; filteredMenus.size()>i && filteredMenus.size()!=0; i++)
        {
            // Same rule as the taste stage, comparing the menu's part tags with the checked items
            // of bottomFilterDraftList.
            boolean skip = false;
            boolean checkFilter = false;
            int partPassed = 0;
            // 선택된 부위 필터 수 보다 해당 메뉴의 부위 필터수가 작다면 스킵 한다.
            if ( partFilterCount > filteredMenus.get(i).getArrFilterPart().size() ) { skip = true; }
            else
            {
                // 상단에서 체크되어 있는 부위 리스트와 비교해서 해당 메뉴의 필터에서 요소 반복하면서 체크여부 판단하도록한다.
                for (int k=0; k<filteredMenus.get(i).getArrFilterPart().size(); k++)
                {
                    ItemSearchCategory temp = filteredMenus.get(i).getArrFilterPart().get(k);
                    String s = temp.name;
                    for (int j=0; j<app.bottomFilterDraftList.size(); j++) {
                        if (partFilterOn) {
                            if (app.bottomFilterDraftList.get(j).checkY) {
                                if (filteredMenus.get(i).getArrFilterPart().size()>0){
                                    if (app.bottomFilterDraftList.get(j).name.equals(s)) {
                                        partPassed++;
                                        checkFilter = true;
                                    }
                                }else{
                                    skip = true;
                                }
                            }
                        }
                    }
                }
                // 체크한 꺼 만큼 필터가 있지 않은 메뉴이므로 스킵한다
                if(partFilterOn) {
                    if (partFilterCount > partPassed) {
                        skip = true;
                    }
                }
            }
            if(partFilterOn) {
                if ( !checkFilter ) { skip = true; }
            }

            if (skip){
                filteredMenus.remove(filteredMenus.get(i));
                i=-1; // 필터 제거시 리스트 처음부터 다시 체크
            }

        }

        // 1-4 필터링 - 메뉴선호
        for (int i=0; filteredMenus.size()>i && filteredMenus.size()!=0; i++)
        {
            // Same rule again, comparing the menu-preference tags with the checked items of
            // bottomFilterList.
            boolean skip = false;
            boolean checkFilter = false;
            int menuPassed = 0;
            // 선택된 메뉴선호 필터 수 보다 해당 메뉴의 메뉴선호 필터수가 작다면 스킵 한다.
            if ( menuFilterCount > filteredMenus.get(i).getArrFilterMenu().size() ) { skip = true; }
            else
            {
                // 상단에서 체크되어 있는 메뉴선호 리스트와 비교해서 해당 메뉴의 필터에서 요소 반복하면서 체크여부 판단하도록한다.
                for (int k=0; k<filteredMenus.get(i).getArrFilterMenu().size(); k++)
                {
                    ItemSearchCategory temp = filteredMenus.get(i).getArrFilterMenu().get(k);
                    String s = temp.name;
                    for (int j=0; j<app.bottomFilterList.size(); j++) {
                        if (menuFilterOn) {
                            if (app.bottomFilterList.get(j).checkY) {
                                if (filteredMenus.get(i).getArrFilterMenu().size()>0){
                                    if (app.bottomFilterList.get(j).name.equals(s)) {
                                        menuPassed++;
                                        checkFilter = true;
                                    }
                                }else{
                                    skip=true;
                                }
                            }
                        }
                    }
                }
                // 체크한 꺼 만큼 필터가 있지 않은 메뉴이므로 스킵한다
                if(menuFilterOn) {
                    if (menuFilterCount > menuPassed) {
                        skip = true;
                    }
                }
            }
            if(menuFilterOn) {
                if ( !checkFilter ) { skip = true; }
            }

            if (skip){
                filteredMenus.remove(filteredMenus.get(i));
                i=-1; // 필터 제거시 리스트 처음부터 다시 체크
            }

        }

        // The result list and the empty-state layout are toggled so that exactly one of them
        // shows.
        if(filteredMenus.size() > 0){
            menuListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            menuListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // ui refresh
        if (menuAdapter != null)
        {
            // menuAdapter starts as null in its field declaration and is assigned in onCreate; the
            // check guards a call made before that.
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds SearchInputFragment into the layoutSearchBestContent container, passing the hint and
     * preset text under the keys "hintSearchNm" and "searchNm". The transaction is added rather
     * than replaced, and it joins the back stack unnamed.
     */
    public void showSearchFragment(String hint, String text)
    {
        Fragment newFragment = new SearchInputFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hintSearchNm", hint);
        bundle.putString("searchNm", text);
        newFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layoutSearchBestContent, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Switches to result mode before filtering: the popular list and banner are hidden, the result
     * area is shown, and the term is written into searchText, which applyFilters then reads.
     */
    public void showSearchResult(String text)
    {
        searchMode = true;
        popularLayout.setVisibility(View.GONE);
        bannerImage.setVisibility(View.GONE);
        menuSearchLayout.setVisibility(View.VISIBLE);
        searchText.setText(text);
        applyFilters();
    }

    /**
     * Each reply is handled only by the block whose header matches, so one call fills at most one
     * of allMenus, categories or the filter lists. The popular-search RecyclerView gets its
     * adapter set again on every reply, and the loading dialog is dismissed at the end whatever
     * the reply type.
     */
    @Override public void onResult(PayRequestData responseData) {
        super.onResult(responseData);

        RecyclerView recyclerView = findViewById(R.id.rvPopularSearch);
        recyclerView.setAdapter(adapter);

        if( responseData.header == ApiType.Types.menuListApi ) {
            ApiResponseParser parser = new ApiResponseParser();
            // allMenus is static, so the parsed list is shared by every instance of this screen
            // and stays after it closes. applyFilters copies from it.
            allMenus = parser.parseMenuList(context, responseData);
        }

        if (responseData.header == ApiType.Types.popularSearchApi)
        {
            ApiResponseParser parser = new ApiResponseParser();
            Object o = parser.parseResponse(responseData);
            JSONObject json = null;
            ArrayList<ItemSearchCategory> temp = new ArrayList<>();

            if (o != null)
            {
                json = (JSONObject)o;
            }

            this.j = json;
            try {
                // A null parse result becomes a JSONException so that the same catch block handles
                // it, leaving categories and the hint unchanged.
                if (j == null) throw new JSONException("empty response");
                for (int i=0; i<j.getJSONArray("interestSearchList").length(); i++)
                {
                    JSONObject item = j.getJSONArray("interestSearchList").getJSONObject(i);
                    ItemSearchCategory cat = new ItemSearchCategory();
                    cat.id = item.getInt("idx");
                    cat.name = item.getString("interestNm");
                    // Entries are appended to categories, the list the popular-search adapter was
                    // built on. The adapter is notified once, after the loop and after the hint is
                    // set.
                    categories.add(cat);
                }
                // The hint comes from responseInduceSearchInfo.induceNm. The search button
                // searches this hint when nothing is typed and no filter is chosen.
                searchText.setHint(j.getJSONObject("responseInduceSearchInfo").getString("induceNm"));
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (responseData.header == ApiType.Types.filterListApi)
        {
            ApiResponseParser parser = new ApiResponseParser();
            Object o = parser.parseResponse(responseData);
            JSONObject json = null;
            ArrayList<ItemSearchCategory> temp = new ArrayList<>();

            if (o != null)
            {
                json = (JSONObject)o;
            }

            this.j = json;

            // 먼저 기존 데이터 삭제
            app.bottomFilterList.clear();
            app.bottomFilterDraftList.clear();
            app.bottomFilterSelectedList.clear();
            app.bottomFilterPendingList.clear();

            try {
                if (j == null) throw new JSONException("empty response");
                // Each array goes to its own application list with a fixed categoryId:
                // menuFilterList 1, tasteFilterList 2, partFilterList 3 and alergyFilterList 4.
                // These are the same numbers the chip handlers in onCreate pass to
                // SearchFilterDialog. A missing key or field throws and stops the remaining
                // arrays, keeping the items already added.
                for (int i=0; i<j.getJSONArray("menuFilterList").length(); i++)
                {
                    ItemSearchBottomFilter f = new ItemSearchBottomFilter();
                    f.id = j.getJSONArray("menuFilterList").getJSONObject(i).getInt("idx");
                    f.name = j.getJSONArray("menuFilterList").getJSONObject(i).getString("filterNm");
                    f.categoryId = 1; // 메뉴선호
                    app.bottomFilterList.add(f);
                }
                for (int i=0; i<j.getJSONArray("tasteFilterList").length(); i++)
                {
                    ItemSearchBottomFilter f = new ItemSearchBottomFilter();
                    f.id = j.getJSONArray("tasteFilterList").getJSONObject(i).getInt("idx");
                    f.name = j.getJSONArray("tasteFilterList").getJSONObject(i).getString("filterNm");
                    f.categoryId = 2; // 맛
                    app.bottomFilterSelectedList.add(f);
                }
                for (int i=0; i<j.getJSONArray("partFilterList").length(); i++)
                {
                    ItemSearchBottomFilter f = new ItemSearchBottomFilter();
                    f.id = j.getJSONArray("partFilterList").getJSONObject(i).getInt("idx");
                    f.name = j.getJSONArray("partFilterList").getJSONObject(i).getString("filterNm");
                    f.categoryId = 3; // 부위
                    app.bottomFilterDraftList.add(f);
                }
                for (int i=0; i<j.getJSONArray("alergyFilterList").length(); i++)
                {
                    ItemSearchBottomFilter f = new ItemSearchBottomFilter();
                    f.id = j.getJSONArray("alergyFilterList").getJSONObject(i).getInt("idx");
                    f.name = j.getJSONArray("alergyFilterList").getJSONObject(i).getString("filterNm");
                    f.categoryId = 4; // 알레르기
                    app.bottomFilterPendingList.add(f);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dismissLoading();
    }

    /**
     * In result mode, Back only returns to the popular view and clears the term, without calling
     * super, so the activity stays open. A second Back then reaches the base handling.
     */
    @Override public void onBackPressed() {

        if (searchMode)
        {
            popularLayout.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.VISIBLE);
            menuSearchLayout.setVisibility(View.GONE);
            searchMode = false;
            searchText.setText("");
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        prepareLoadingDialog(this);
        // Views are looked up only after setContentView installs activity_search_best, so every
        // findViewById below depends on this order.
        setContentView(R.layout.activity_search_best);
        initViews(this, false, null);

        // Activity 고유 작업 구현
        popularLayout = findViewById(R.id.layout_popular);
        menuSearchLayout = findViewById(R.id.layoutMenuSearchList);
        ConstraintLayout searchLayout = findViewById(R.id.layoutSearchBest);
        menuCategoryLayout=findViewById(R.id.layout_category_menu);
        tasteCategoryLayout=findViewById(R.id.layout_category_taste);
        partCategoryLayout=findViewById(R.id.layout_category_part);
        allergyCategoryLayout=findViewById(R.id.layout_category_allergy);
        menuCategoryText=findViewById(R.id.tvCategoryMenu);
        tasteCategoryText=findViewById(R.id.tvCategoryTaste);
        partCategoryText=findViewById(R.id.tvCategoryPart);
        allergyCategoryText=findViewById(R.id.tvCategoryAllergy);
        menuCategoryIcon = findViewById(R.id.ivCategoryMenu);
        tasteCategoryIcon = findViewById(R.id.ivCategoryTaste);
        partCategoryIcon = findViewById(R.id.ivCategoryPart);
        allergyCategoryIcon = findViewById(R.id.ivCategoryAllergy);
        backButton = findViewById(R.id.ivSearchBack);
        emptyLayout = findViewById(R.id.inc_empty);
        menuListView = findViewById(R.id.lvBestList);
        bannerImage = findViewById(R.id.ivBanner);

        searchText = findViewById(R.id.tvSearch);
        searchButton = findViewById(R.id.ivSearch);

        // 선택 필터 리스트
        chooseRecyclerView = findViewById(R.id.rvSearchChoose);
        chooseRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        // The chosen-filter strip is bound to app.bottomFilterCachedList itself; it shows whatever
        // applyFilters last gathered there.
        chooseAdapter = new ChooseFilterAdapter(this, app.bottomFilterCachedList, this);
        chooseRecyclerView.setAdapter(chooseAdapter);
        // Must exist before MenuAdapter is created and before applyFilters runs, since both read
        // it without a null check.
        filteredMenus = new ArrayList<>();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The searched text is used when there is one. An empty text lists every menu that
                // passes the chosen filters, or with no filter chosen, the hint text is searched
                // instead.
                if (app.bottomFilterCachedList.size() > 0 || searchText.getText().length() > 0)
                {
                    showSearchResult(searchText.getText().toString());
                }
                else
                {
                    showSearchResult(searchText.getHint().toString());
                }
            }
        });

        // Tapping the field opens SearchInputFragment with the current hint and an empty preset
        // text instead of searching directly.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchFragment(searchText.getHint().toString(), "");
            }
        });

        // Each chip opens SearchFilterDialog with the same categoryId its items carry in onResult:
        // 1 menu, 2 taste, 3 part, 4 allergy.
        menuCategoryLayout.setOnClickListener(v->{
            new SearchFilterDialog(1, "메뉴",this).show(getSupportFragmentManager(), "");
        });

        tasteCategoryLayout.setOnClickListener(v->{
            new SearchFilterDialog(2, "맛",this).show(getSupportFragmentManager(), "");
        });

        partCategoryLayout.setOnClickListener(v->{
            new SearchFilterDialog(3, "부위",this).show(getSupportFragmentManager(), "");
        });

        allergyCategoryLayout.setOnClickListener(v->{
            new SearchFilterDialog(4, "알레르기",this).show(getSupportFragmentManager(), "");
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the on-screen back arrow follows the same
                // search-mode rule as the system Back.
                onBackPressed();
            }
        });

        // 메뉴 검색 출력 처리
        menuAdapter = new MenuAdapter();
        // Created after filteredMenus exists, because every adapter method reads that list. Row
        // taps go to SearchBestItemClickListener, which receives this activity.
        menuListView.setAdapter( menuAdapter );
        // 리스트 항목 선택 처리
        menuListView.setOnItemClickListener( new SearchBestItemClickListener(this));

        // Built on categories, which onResult fills. onResult also attaches this adapter to
        // rvPopularSearch.
        adapter = new SearchBestAdapter(this,categories,this);

        Log.e("???", "url = " + ApiTask.serverUrl("https://apphub.example") + "/files/upload/info/searchBanner.jpg");
        // The banner is loaded from a fixed path under the same server base used for menu
        // thumbnails. Whether it shows is decided by onResume, showSearchResult and onBackPressed.
        Glide.with(this).load(ApiTask.serverUrl("https://apphub.example") + "/files/upload/info/searchBanner.jpg").into(bannerImage);
    }

    @Override
    public void onReady()
    {
        // Sends the menu-list, filter-list and popular-search requests, each with the member
        // number when logged in and an empty string otherwise. Each reply is matched by its header
        // in onResult; only the menu-list request also carries an empty "param".
        PayRequestData data = new PayRequestData(ApiType.Types.menuListApi);
        data.putParam( "memberNo", ( Prefs.isLoggedIn() ) ? Prefs.getPaycoMemberNo() : "" );
        data.putParam("param","");
        ApiTask.start(this.context, data, this );

        PayRequestData data1 = new PayRequestData(ApiType.Types.filterListApi);
        data1.putParam( "memberNo", ( Prefs.isLoggedIn() ) ? Prefs.getPaycoMemberNo() : "" );
        ApiTask.start(this.context, data1, this );

        PayRequestData data2 = new PayRequestData(ApiType.Types.popularSearchApi);
        data2.putParam( "memberNo", ( Prefs.isLoggedIn() ) ? Prefs.getPaycoMemberNo() : "" );
        ApiTask.start(this.context,data2,this);
    }

    @Override
    public void onDestroy() {
        // Empties all five application-level lists before the base teardown, so checks made on
        // this screen don't remain on the shared object after it closes.
        app.bottomFilterList.clear();
        app.bottomFilterSelectedList.clear();
        app.bottomFilterDraftList.clear();
        app.bottomFilterPendingList.clear();
        app.bottomFilterCachedList.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner visibility follows the application flag and search mode on every resume.
        if (KyochonApplication.instance.isEventPeriod() && !searchMode)
        {
            bannerImage.setVisibility(View.VISIBLE);
        }
        else
        {
            bannerImage.setVisibility(View.GONE);
        }
    }

    //========================================================================
	// 메뉴 리스트 항목 처리 영역
	//========================================================================

    public MenuAdapter menuAdapter = null;
    public ListView menuListView = null;
    /**
     * Shared across instances as a static field and replaced whole by each menu-list reply;
     * applyFilters only reads from it.
     */
    public static ArrayList<ResponseMenuInfo> allMenus = new ArrayList<>();

    /**
     * Adapter for the result ListView. The count, the items and the rows all come from
     * filteredMenus, and each item id is its position.
     */
    public class MenuAdapter extends BaseAdapter
    {
        public LayoutInflater inflater = ( LayoutInflater ) KyochonApplication.instance.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // 타일 가로 픽셀 크기
        public int itemWidth = 0;
        // 타일 세로 픽셀 크기
        public int itemHeight = 0;

        public MenuAdapter()
        {
            // Thumbnail target size in pixels, converted from 144 by 137 dp; Picasso resizes each
            // image to this size and then center-crops it.
            this.itemWidth = AppUtils.dpToPx(KyochonApplication.instance, 144f);
            this.itemHeight = AppUtils.dpToPx(KyochonApplication.instance, 137f);
        }

        @Override public int getCount()
        {
            return filteredMenus.size();
        }

        @Override public Object getItem(int position ) {
            return filteredMenus.get( position );
        }

        @Override public long getItemId(int position )
        {
            return position;
        }

        @Override public View getView( int position, View convertView, ViewGroup parent )
        {
            View gridCell = convertView;
            MenuViewHolder holder = null;

            final ResponseMenuInfo cell = filteredMenus.get( position );

			// Rows are recycled. A view is inflated and its children cached in a MenuViewHolder
			// tag only when no convertView is supplied; otherwise the cached holder is reused. So
			// each view below must be set on every call, or values from a previous position would
			// show.
			if( gridCell == null )
			{
                gridCell = inflater.inflate( R.layout.row_menu_list, parent, false );

                holder = new MenuViewHolder();
                holder.thumbnail = (ImageView) gridCell.findViewById(R.id.iv_item);
                holder.nameView = (TextView) gridCell.findViewById(R.id.tv_nm);
                holder.priceView = (TextView) gridCell.findViewById(R.id.tv_amt);
                holder.newBadge = (ImageView) gridCell.findViewById(R.id.iv_new);
                holder.bestBadge = (ImageView) gridCell.findViewById(R.id.iv_best);
                holder.eventBadge = (ImageView) gridCell.findViewById(R.id.iv_event);
                holder.cartButton = (ImageView) gridCell.findViewById(R.id.iv_cart);
                holder.hallLayout = (LinearLayout) gridCell.findViewById(R.id.ll_hall);
                gridCell.setTag(holder);
            }
            else
            {
                holder = (MenuViewHolder) gridCell.getTag();
            }

            // The position is stored on the cart button so the click handler reads the row's
            // position at click time. The listener itself is replaced on each bind.
            holder.cartButton.setTag(position);

            int menuCount = filteredMenus.size();
            String itemCode = cell.getItemCd();
            String name = cell.getItemNm();
            String price = cell.getItemPrc();
            boolean isNew = cell.isNew();
            boolean isBest = cell.isBest();
            boolean hasEvent = cell.isHasEvent();
            int badgeColor = AppConstants.DEFAULT_INT;

			// 가격 정보 처리
            holder.nameView.setText( name );
            holder.priceView.setText( AppUtils.formatPriceFromString( price, null ) );

            // 이미지 처리
            if ( !AppUtils.isEmpty2(cell.getImgUrl()) )
            {
                // With an image URL, Picasso loads it from the server base joined with the item's
                // path, then resizes and center-crops it into the thumbnail.
                RequestCreator request = Picasso.get().load( ApiTask.serverUrl("https://apphub.example") + cell.getImgUrl() );
                request.resize( this.itemWidth, this.itemHeight );
                request.centerCrop();
                request.into( holder.thumbnail );
            }
            else
            {
                // Without a URL, any pending load on this recycled ImageView is canceled and the
                // image is cleared, so a slower earlier request can't fill a row that now shows
                // another menu.
                Picasso.get().cancelRequest( holder.thumbnail );
                holder.thumbnail.setImageDrawable( null );
            }

            if ( isNew )
            {
                holder.newBadge.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.newBadge.setVisibility(View.GONE);
            }

            if ( isBest )
            {
                holder.bestBadge.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.bestBadge.setVisibility(View.GONE);
            }

            if ( hasEvent )
            {
                holder.eventBadge.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.eventBadge.setVisibility(View.GONE);
            }

            if (cell.isForHall())
            {
                // Hall-only items hide the cart button and show hallLayout instead. Other items
                // show the cart button with a click handler.
                holder.cartButton.setVisibility(View.GONE);
                holder.hallLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.cartButton.setVisibility(View.VISIBLE);
                holder.hallLayout.setVisibility(View.GONE);
                holder.cartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The index is parsed back from the tag set above, and the menu at that
                        // position in filteredMenus is wrapped in a one-element list for
                        // verifyAlcoholOrder.
                        int index = Integer.parseInt(v.getTag().toString());

                        verifyAlcoholOrder(new ArrayList<ResponseMenuInfo>() {{
                            add(filteredMenus.get(index));
                        }});
                    }
                });
            }

            return gridCell;
        }

        /**
         * Caches a row's child views, found once at inflation, so later binds of a recycled row
         * skip the findViewById lookups.
         */
        public class MenuViewHolder {
            public ImageView thumbnail;  // 메뉴 아이템 이미지
            public TextView nameView;    // 메뉴 아이템 이름
            public TextView priceView;   // 메뉴 아이템 가격
            public ImageView newBadge;    // 메뉴 아이템 신메뉴 마크
            public ImageView bestBadge;   // 메뉴 아이템 베스트 메뉴 마크
            public ImageView eventBadge;  // 메뉴 아이템 이벤트 적용 메뉴 마크
            public ImageView cartButton; // 메뉴 아이템 장바구니 담기
            public LinearLayout hallLayout;
        }
    }
}
