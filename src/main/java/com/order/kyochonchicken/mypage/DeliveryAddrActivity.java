/*
 * Shows the member's delivery addresses as a paged list and lets the user delete one or add a new
 * one. The list is loaded one page at a time: requestAddrList sends the current pageNo, and
 * onResult either replaces addrList (page 1) or appends to it. onScroll and onScrollStateChanged
 * together ask for the next page once the last row is visible and more rows exist. Adding starts
 * either from an address-search webview (request 2001) or from a location-permission request, and
 * both paths end in startAddrSetting. Deleting goes through a confirm dialog, and on success the
 * list reloads from page 1. The isDirty and canExit fields decide whether onResume reloads.
 */
package com.order.kyochonchicken.mypage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.model.kyochon.ResponseAddrList;
import com.order.kyochonchicken.order.AddrMapSettingPopActivity;
import com.order.kyochonchicken.order.AddrMapSettingPopActivityForEmul;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.OrderRequestBuilder;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.progress.AppHelpersKt;
import app.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeliveryAddrActivity extends MainDrawerActivity implements AbsListView.OnScrollListener, PermissionCallback {

    public LinearLayout listLayout;
    public ListView listView;

    /**
     * One-based page number of the last request. onScrollStateChanged raises it, onResume and a
     * successful delete reset it to 1, and a failed later page rolls it back.
     */
    public int pageNo = 1;
    /**
     * Total row count reported by the last list response; it is compared with addrList.size() to
     * decide whether another page exists.
     */
    public int totalCount;
    /**
     * Set by onScroll whenever the last row is on screen; it is one of the conditions for loading
     * the next page.
     */
    public boolean isListEnd = false;
    /**
     * Blocks further page requests from onScrollStateChanged until onResult handles the pending
     * list response.
     */
    public boolean isLoadingMore = false;

    /**
     * Backing list read directly by AddrAdapter; page 1 replaces it and later pages append to it.
     */
    public ArrayList<ResponseAddr> addrList;
    public AddrAdapter adapter;

    /**
     * Address passed to the setting screen as "keyAddr". It holds the search result, or null when
     * the user starts from the location path.
     */
    public String selectedAddr;

    @Override
    public void onReady() {
        listLayout = findViewById(R.id.ll_list);
        listView = findViewById(R.id.lv_list);
        listView.setOnScrollListener(this);
        findViewById(R.id.ll_add_addr_search).setOnClickListener(this);
        findViewById(R.id.ll_add_addr_location).setOnClickListener(this);

        // Starts empty so the size check in onScrollStateChanged has a list to read before the
        // first response arrives.
        addrList = new ArrayList<>();
        // canExit stays false after every list load, so onResume reloads page 1 unless isDirty is
        // set; the first onResume loads it once.
        canExit = false;
    }

    /**
     * Opens the address-setting screen, using its emulator variant when AppUtils reports an
     * emulator, and carries selectedAddr along. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
     * instance of that screen in the task.
     */
    public final void startAddrSetting() {
        Intent intent = null;
        if (AppUtils.isEmulator()) {
            intent = new Intent(this, AddrMapSettingPopActivityForEmul.class);
        } else {
            intent = new Intent(this, AddrMapSettingPopActivity.class);
        }
        intent.putExtra("keyAddr", selectedAddr);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Shows the loading dialog and requests page pageNo; the reply comes back to onResult with the
     * ADDR_LIST header.
     */
    public final void requestAddrList() {
        prepareLoadingDialog(this.context);
        OrderRequestBuilder builder = new OrderRequestBuilder();
        builder.requestAddrList(this.context, this, pageNo);
    }

    /**
     * Location path: clearing selectedAddr makes the setting screen receive a null "keyAddr".
     */
    @Override
    public void onPermissionGranted(boolean isPickedFromMap) {
        selectedAddr = null;
        startAddrSetting();
    }

    @Override
    public void onResult(PayRequestData data) {
        super.onResult(data);
        dismissLoading();

        // The list and delete replies share this callback and are told apart by header.
        if (data.header == ApiType.ApiConfigHolder.ADDR_LIST) {
            JSONObject json = (JSONObject) new ApiResponseParser().parseResponse(data);
            ResponseAddrList responseAddrList = json == null ? null : new ResponseAddrList(json);
            if (responseAddrList != null) {
                totalCount = responseAddrList.getTotalCount();

                // Page 1 replaces the list and later pages append to it; for example, with 10 rows
                // loaded, page 2 adds its rows after them.
                if (pageNo == 1) {
                    addrList = responseAddrList.getArrAddr();
                } else {
                    addrList.addAll(responseAddrList.getArrAddr());
                }
            } else if (pageNo > 1) {
                --pageNo;
            }

            // A null or empty list hides the list layout and shows emptyView instead.
            if (addrList == null || addrList.size() == 0) {
                listLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // The adapter is created and attached only once; after that, a data-changed notice
                // redraws it from addrList.
                if (adapter == null) {
                    adapter = new AddrAdapter();
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
            canExit = false;
            // Cleared on failure as well as success, so a later scroll can request again.
            isLoadingMore = false;
        } else if (data.header == ApiType.ApiConfigHolder.ADDR_DELETE) {
            ApiResponseParser parser = new ApiResponseParser();
            parser.parseResponse(data);
            String errMsg;

            // A posCode of "0" means the delete succeeded; any other code shows the text carried
            // in payId.
            if ("0".equals(data.posCode)) {
                errMsg = "";
            } else {
                errMsg = data.payId;
            }

            // After a delete, the list reloads from page 1 because row positions may have shifted.
            if (AppUtils.isEmpty2(errMsg)) {
                pageNo = 1;
                totalCount = 0;
                requestAddrList();
            } else {
                AppUtils.createMessageDialog(this.context, errMsg).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2001 matches the search-webview launch in onClick; the returned address becomes
        // selectedAddr for the setting screen.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            String zip = data.getStringExtra("intentKeyZip");
            String addr = data.getStringExtra("intentKeyAddr");

            selectedAddr = addr;
            startAddrSetting();
        }
    }

    @Override
    public void onPermissionDenied(List<String> phoneList) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_addr_search: {
                // Makes the onResume that follows the return skip its reload once, unless the
                // refresh broadcast clears the flag first.
                isDirty = true;
                Intent intent = new Intent(this, KyochonWebviewActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 2001);
                break;
            }
            case R.id.ll_add_addr_location: {
                isDirty = true;

                // A granted permission leads to onPermissionGranted; onPermissionDenied does
                // nothing.
                AppHelpersKt.requestLocationPermission(
                        this.context,
                        this,
                        getString(R.string.info_need_location_permission_for_service),
                        true,
                        true,
                        true
                );
                break;
            }
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_addr_list);
        // Receiving broadcastRefreshAddrList only clears isDirty.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("broadcastRefreshAddrList"));
        initViews(this, false, getString(R.string.title_manage_delivery_addr));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from an add flow with isDirty still set only clears the flag. If the refresh
        // broadcast arrived in the meantime, isDirty is already false, so page 1 reloads here.
        if (isDirty) {
            isDirty = false;
        } else if (!canExit) {
            pageNo = 1;
            totalCount = 0;
            requestAddrList();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isDirty = false;
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page loads only when scrolling has stopped at the end, rows remain and no
        // request is pending. For example, with totalCount 25, 10 rows shown and the last row
        // visible, pageNo becomes 2.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && isListEnd
                && (totalCount > addrList.size())
                && !isLoadingMore) {
            isLoadingMore = true;
            ++pageNo;
            requestAddrList();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with firstVisibleItem 5, visibleItemCount 5 and totalItemCount 10, the flag
        // is true; an empty list always gives false.
        isListEnd = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }


    /**
     * Row adapter that reads the outer addrList directly, so any change to that list needs a
     * data-changed notice.
     */
    public class AddrAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public AddrAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return addrList.size();
        }

        @Override
        public Object getItem(int position) {
            return addrList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddrViewHolder holder = null;

            // New rows are inflated and given a holder; recycled rows reuse the holder stored in
            // their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_addr_list, parent, false);

                holder = new AddrViewHolder();
                holder.checkImage = convertView.findViewById(R.id.iv_row_chk);
                holder.addrText = convertView.findViewById(R.id.tv_row_addr);
                holder.deleteImage = convertView.findViewById(R.id.iv_row_delete);

                // The pin image is the same for every row, so it is set only when the row is
                // inflated.
                holder.checkImage.setImageResource(R.drawable.store_pin);

                convertView.setTag(holder);
            } else {
                holder = (AddrViewHolder) convertView.getTag();
            }

            // The delete icon's tag holds the current position, so its click handler finds the
            // right row even after the view is recycled.
            holder.deleteImage.setTag(position);

            final ResponseAddr addr = addrList.get(position);
            // Row text is addr1 and addr2 joined by one space.
            holder.addrText.setText(addr.getAddr1() + " " + addr.getAddr2());

            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read back from the tag, and the address idx is captured before
                    // the dialog opens so the request uses that value.
                    final int index = Integer.parseInt(v.getTag().toString());
                    final ResponseAddr addr = addrList.get(index);
                    final long addrIdx = addr.getIdx();

                    AppUtils.createAlertDialog(context, null, getString(R.string.info_del_confirm),
                            getString(R.string.btn_cancel), null,
                            getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    prepareLoadingDialog(context);
                                    PayRequestData params = new PayRequestData(ApiType.ApiConfigHolder.ADDR_DELETE);
                                    // memberNo is sent as empty when the user is not logged in;
                                    // the reply reaches onResult with the ADDR_DELETE header.
                                    params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                                    params.putParam("idx", addrIdx);
                                    ApiTask.start(context, params, DeliveryAddrActivity.this);
                                }
                            }).show();
                }
            });

            return convertView;
        }

        public class AddrViewHolder {
            public ImageView checkImage;
            public TextView addrText;
            public ImageView deleteImage;
        }
    }


}
