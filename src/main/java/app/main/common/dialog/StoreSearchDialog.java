/*
 * Runs a name search for stores as soon as the dialog is created and fills its list from the
 * reply. onCreate builds the full-screen window, attaches the adapter to the shared stores list,
 * shows the loading HUD and requests page 1 of the search with the host screen's coordinates.
 * onResult, called back through ResultListener, parses the reply into that same list. onItemClick
 * passes an open store to the StoreSelectListener and then closes the dialog. Because the adapter
 * and the dialog hold one list, appending to stores and calling notifyDataSetChanged is all the
 * refresh the list needs.
 */
package app.main.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.model.kyochon.ResponseStoreList;
import com.order.kyochonchicken.order.OrderMainActivity;

import app.net.http.ApiResponseParser;
import app.net.http.ApiType;
import app.net.http.OrderRequestBuilder;
import app.net.http.PayRequestData;
import app.net.http.ResultListener;
import app.payment.StoreListAdapter;
import app.prefs.AppUtils;
import app.storeinfo.StoreSelectListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Full-screen store search popup of the order screen. It lists the stores whose name matches and
 * hands the open one picked to the listener.
 */
public class StoreSearchDialog extends Dialog implements ResultListener, AdapterView.OnItemClickListener {

    public Context context;
    public StoreSelectListener listener;
    public OrderMainActivity host;
    public String storeName;
    public app.progress.ProgressHud loadingDialog;
    public ListView storeListView;
    public StoreListAdapter storeAdapter;
    /**
     * Shared with the adapter and created at field initialisation, so it exists before onCreate
     * hands it over; onResult only appends to it.
     */
    public ArrayList<ResponseStoreInfo> stores = new ArrayList<>();

    public StoreSearchDialog(Context context, StoreSelectListener listener, OrderMainActivity host, String storeName) {
        super(context, R.style.DialogFullScreen);
        this.context = context;
        this.listener = listener;
        this.host = host;
        this.storeName = storeName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_store_search_pop);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // Drawing system bar backgrounds is required for setStatusBarColor to take effect; the
        // status bar is then painted white.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorWhite));

        // Copying the current attributes first keeps the style's other window settings while width
        // and height are set to fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        ((TextView) findViewById(R.id.v_pop_nav_center)).setText(R.string.title_search_store);
        findViewById(R.id.iv_pop_nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        storeListView = (ListView) findViewById(R.id.lv_list);
        storeAdapter = new StoreListAdapter(context, null, stores);
        storeListView.setAdapter(storeAdapter);
        storeListView.setOnItemClickListener(this);

        // The HUD stays up until onResult receives the STORE_SEARCH reply.
        loadingDialog = AppUtils.createLoadingDialog(context);
        loadingDialog.show();
        // The first page of stores by name, near the order screen's location when it has one.
        new OrderRequestBuilder().requestStoreSearch(context, this, storeName, 1, host.latitude, host.longitude, true);
    }

    @Override
    public void onResult(PayRequestData data) {
        // ApiType constants are compared by identity, so only a reply tagged with the STORE_SEARCH
        // object is handled and other replies are ignored.
        if (data.header == ApiType.Api.STORE_SEARCH) {
            loadingDialog.dismiss();

            Object result = new ApiResponseParser().parseResponse(data);
            // A null parse means no usable result; the server message ApiTask put in payId is
            // shown if it is non-empty, and otherwise the list just stays empty.
            if (result != null) {
                // Results are appended, so a second reply would add to the first instead of
                // replacing it.
                stores.addAll(new ResponseStoreList((JSONObject) result, false).getArrStore());
            } else if (!AppUtils.isEmpty2(data.payId)) {
                AppUtils.createMessageDialog(context, data.payId).show();
            }

            // Exactly one of the list and the empty-state view is visible: with zero stores the
            // list is gone and inc_empty is shown.
            storeListView.setVisibility(stores.size() == 0 ? View.GONE : View.VISIBLE);
            findViewById(R.id.inc_empty).setVisibility(stores.size() == 0 ? View.VISIBLE : View.GONE);
            storeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResponseStoreInfo store = stores.get(position);
        // Only the exact lowercase status open lets the store be chosen; any other or null status
        // shows the not-available message and keeps the dialog open.
        if ("open".equals(store.getStoreStatus())) {
            listener.onStoreSelected(store);
            dismiss();
        } else {
            AppUtils.createMessageDialog(context, context.getString(R.string.info_the_store_is_not_available_to_order)).show();
        }
    }
}
