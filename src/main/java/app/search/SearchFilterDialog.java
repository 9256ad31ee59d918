/*
 * Bottom sheet that lets the user toggle one group of search filters and apply them. filterType
 * picks which of four filter lists kept on the application object is edited. onViewCreated copies
 * that list into selectedFilters, which SearchFilterAdapter renders and FilterToggleListener
 * toggles. Only the apply button writes a fresh copy back to the application list and asks the
 * host SearchBestActivity to rerun the search; the close button drops the edits. filterType and
 * title travel in the fragment arguments and the activity is taken from the host, so the sheet can
 * rebuild after recreation.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.search.ItemSearchBottomFilter;
import com.order.kyochonchicken.search.SearchBestActivity;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;

public class SearchFilterDialog extends BottomSheetDialogFragment {

    public int filterType;
    public String title;

    public LinearLayout okButton;
    public ImageView closeButton;
    public RecyclerView filterList;
    public SearchFilterAdapter filterAdapter;
    public TextView titleText;

    /**
     * Static, so it is shared by every instance of this sheet; each onViewCreated replaces it with
     * a fresh list.
     */
    public static ArrayList<ItemSearchBottomFilter> selectedFilters;

    public SearchBestActivity activity;

    public KyochonApplication app;

    /**
     * The framework recreates the sheet through this one, and onViewCreated reads the group back
     * from the arguments.
     */
    public SearchFilterDialog() {
        app = KyochonApplication.instance;
    }

    /**
     * Stores the group number and title in the arguments as well as in fields, because
     * onViewCreated reads them back from the arguments.
     */
    public SearchFilterDialog(int filterType, String title, SearchBestActivity activity) {
        app = KyochonApplication.instance;
        this.filterType = filterType;
        this.title = title;
        this.activity = activity;
        Bundle args = new Bundle();
        args.putInt("filterType", filterType);
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_search_filter, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // filter pop up 바깥부분 클릭시 닫힘 기능 Off
        // setCancelable(false) also stops the back key from cancelling it.
        setCancelable(false);
        // Fields set by the constructor are overwritten here from the arguments. The activity cast
        // requires the host to be a SearchBestActivity, or it throws ClassCastException.
        filterType = getArguments().getInt("filterType");
        title = getArguments().getString("title");
        activity = (SearchBestActivity) getActivity();

        okButton =  view.findViewById(R.id.llDialogSearchFilterOk);
        closeButton = view.findViewById(R.id.btnDialogSearchFilterClose);
        filterList = view.findViewById(R.id.rvDialogSearchFilterList);
        titleText = view.findViewById(R.id.tvDialogSearchFilterNm);

        titleText.setText(title);

        // Starts empty, so a filterType other than 1 to 4 leaves the sheet with no chips rather
        // than a null list.
        selectedFilters = new ArrayList<>();

        // Each case builds a new list of new filter objects copying checkY, categoryId, name and
        // id. Toggling chips therefore changes only the copy, and the application list stays as it
        // was until apply.
        switch (filterType) {
            case 1:
                ArrayList<ItemSearchBottomFilter> filterArrayList1 = new ArrayList<>();
                for (int i = 0; i < app.bottomFilterList.size(); i++) {
                    ItemSearchBottomFilter filter = new ItemSearchBottomFilter();;
                    filter.checkY = app.bottomFilterList.get(i).checkY;
                    filter.categoryId = app.bottomFilterList.get(i).categoryId;
                    filter.name = app.bottomFilterList.get(i).name;
                    filter.id = app.bottomFilterList.get(i).id;
                    filterArrayList1.add(filter);
                }
                selectedFilters = filterArrayList1;
                break;

            case 2:
                ArrayList<ItemSearchBottomFilter> filterArrayList2 = new ArrayList<>();
                for (int i = 0; i < app.bottomFilterSelectedList.size(); i++) {
                    ItemSearchBottomFilter filter = new ItemSearchBottomFilter();;
                    filter.checkY = app.bottomFilterSelectedList.get(i).checkY;
                    filter.categoryId = app.bottomFilterSelectedList.get(i).categoryId;
                    filter.name = app.bottomFilterSelectedList.get(i).name;
                    filter.id = app.bottomFilterSelectedList.get(i).id;
                    filterArrayList2.add(filter);
                }
                selectedFilters = filterArrayList2;
                break;

            case 3:
                ArrayList<ItemSearchBottomFilter> filterArrayList3 = new ArrayList<>();
                for (int i = 0; i < app.bottomFilterDraftList.size(); i++) {
                    ItemSearchBottomFilter filter = new ItemSearchBottomFilter();;
                    filter.checkY = app.bottomFilterDraftList.get(i).checkY;
                    filter.categoryId = app.bottomFilterDraftList.get(i).categoryId;
                    filter.name = app.bottomFilterDraftList.get(i).name;
                    filter.id = app.bottomFilterDraftList.get(i).id;
                    filterArrayList3.add(filter);
                }
                selectedFilters = filterArrayList3;
                break;
            case 4:
                ArrayList<ItemSearchBottomFilter> filterArrayList4 = new ArrayList<>();
                for (int i = 0; i < app.bottomFilterPendingList.size(); i++) {
                    ItemSearchBottomFilter filter = new ItemSearchBottomFilter();;
                    filter.checkY = app.bottomFilterPendingList.get(i).checkY;
                    filter.categoryId = app.bottomFilterPendingList.get(i).categoryId;
                    filter.name = app.bottomFilterPendingList.get(i).name;
                    filter.id = app.bottomFilterPendingList.get(i).id;
                    filterArrayList4.add(filter);
                }
                selectedFilters = filterArrayList4;
                break;
        }

        // The adapter holds the same list object as selectedFilters, so the apply handler reads
        // the toggled state from it.
        filterAdapter = new SearchFilterAdapter(getContext(), selectedFilters);

        // The flow layout wraps chips left-aligned onto as many lines as they need; auto-measure
        // lets the list size itself to its content inside the sheet.
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAlignment(Alignment.LEFT);
        layoutManager.setAutoMeasureEnabled(true);

        // Adds 15 px on every side of each chip, so adjacent chips end up 30 px apart.
        filterList.addItemDecoration(new SpaceItemDecoration(15));

        filterList.setLayoutManager(layoutManager);


        filterList.setAdapter(filterAdapter);


        // 닫기
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing without writing back discards every toggle made in this sheet.
                dismiss();
            }
        });


        // 적용
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies the edited list once more, so the application list does not share filter
                // objects with this sheet's adapter.
                ArrayList<ItemSearchBottomFilter> selectedFiltersTemp = new ArrayList<>();
                for (int i = 0; i < selectedFilters.size(); i++) {
                    ItemSearchBottomFilter filter = new ItemSearchBottomFilter();;
                    filter.checkY = selectedFilters.get(i).checkY;
                    filter.categoryId = selectedFilters.get(i).categoryId;
                    filter.name = selectedFilters.get(i).name;
                    filter.id = selectedFilters.get(i).id;
                    selectedFiltersTemp.add(filter);
                }

                // The old list object is emptied first, then the field is pointed at the new copy;
                // code still holding the old object sees it empty.
                switch (filterType) {
                    case 1:
                        app.bottomFilterList.clear();
                        app.bottomFilterList = selectedFiltersTemp;
                        break;
                    case 2:
                        app.bottomFilterSelectedList.clear();
                        app.bottomFilterSelectedList = selectedFiltersTemp;
                        break;
                    case 3:
                        app.bottomFilterDraftList.clear();
                        app.bottomFilterDraftList = selectedFiltersTemp;
                        break;
                    case 4:
                        app.bottomFilterPendingList.clear();
                        app.bottomFilterPendingList = selectedFiltersTemp;
                        break;
                }

                // applyFilters runs after the application list is replaced. Both branches pass the
                // search box's current text, which is the empty string when the box is empty.
                if (activity != null) {
                    activity.applyFilters();
                    if (activity.searchText.getText().toString().equals("")) {
                        activity.showSearchResult("");
                    } else {
                        activity.showSearchResult(activity.searchText.getText().toString());
                    }
                }

                // The sheet closes only after the write-back and the new search.
                dismiss();
            }
        });
    }
}
