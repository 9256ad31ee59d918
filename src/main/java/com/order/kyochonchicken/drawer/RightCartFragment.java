/*
 * Shows the shopping cart in the right-hand drawer, backed by CartDatabase, and lets the user
 * check, count, delete and reorder items. onResume registers a local broadcast receiver and calls
 * refreshCart, which reloads the list from the database and recomputes the total, the checked
 * count and the check-all state. Every change a row or button makes is written to the database
 * first and then redrawn through refreshCart. Each refresh then broadcasts the not-sold-out item
 * count. The checkout buttons route the user to pay or order screens depending on the stored
 * address and store in KyochonApplication.
 */
package com.order.kyochonchicken.drawer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.menuinfo.MenuMainActivity;
import com.order.kyochonchicken.model.CartInfo;
import com.order.kyochonchicken.order.OrderCategorySelectActivity;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.order.OrderPayActivity;
import com.squareup.picasso.Picasso;

import app.ads.MainDrawerActivity;
import app.db.CartDatabase;
import app.dialog.CheckoutClickListener;
import app.dialog.NoOpClickListener;
import app.net.http.ApiTask;
import app.net.http.OrderRequestBuilder;
import app.prefs.AppUtils;

import java.util.ArrayList;

public class RightCartFragment extends Fragment implements View.OnClickListener {
    /**
     * Zero, used as the start index of the cart loops and the starting value of their counters.
     */
    public static final int defaultIndex = 0;

    public View rootView;
    public Context context;
    /**
     * The hosting activity, which also closes the drawer and validates order amounts; onCreateView
     * casts to it, so the fragment only works inside a MainDrawerActivity.
     */
    public MainDrawerActivity host;

    public LinearLayout listContainer;
    public LinearLayout emptyLayout;

    public LinearLayout checkAllLayout;
    public ListView listView;
    /**
     * Replaced with a fresh list on each refreshCart; the adapter reads this field directly, so
     * notifying it is enough to show the new list.
     */
    public ArrayList<CartInfo> cartItems;
    public ImageView checkAllIcon;
    public TextView totalAmountText;
    public TextView checkedCountText;
    /**
     * Sum of count times unit price over the checked rows, recomputed from zero on each non-empty
     * refresh.
     */
    public int totalAmount;
    /**
     * Holds the pickup confirmation dialog built in onClick.
     */
    public AlertDialog dialog;

    public ImageView couponImage;

    public CartAdapter adapter;
    /**
     * Starts true but is overwritten by every refreshCart, so the stored value matters only
     * between a header tap and the next refresh.
     */
    public boolean allChecked = true;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // This cast throws if the fragment is attached to any other activity type.
        host = (MainDrawerActivity) getActivity();

        rootView = inflater.inflate(R.layout.fragment_right_cart, container, false);

        listContainer = rootView.findViewById(R.id.ll_list);
        emptyLayout = rootView.findViewById(R.id.inc_empty);
        checkAllLayout = rootView.findViewById(R.id.ll_right_cart_chk_all);
        listView = rootView.findViewById(R.id.lv_right_cart_cart);
        checkAllIcon = rootView.findViewById(R.id.iv_right_cart_chk_all);
        totalAmountText = rootView.findViewById(R.id.tv_right_cart_total_amt);
        checkedCountText = rootView.findViewById(R.id.tv_right_cart_chk_cnt);

        checkAllLayout.setOnClickListener(this);
        // The container gets this listener but onClick has no case for its id, so a tap there does
        // nothing.
        rootView.findViewById(R.id.ll_right_drawer_container).setOnClickListener(this);
        rootView.findViewById(R.id.iv_right_cart_menu_add).setOnClickListener(this);
        rootView.findViewById(R.id.tv_right_cart_delivery).setOnClickListener(this);
        rootView.findViewById(R.id.tv_right_cart_packing).setOnClickListener(this);

        couponImage = rootView.findViewById(R.id.ivCoupon);
        Glide.with(requireActivity()).load(R.raw.badge_coupon).into(couponImage);

        return rootView;
    }

    /**
     * Unregisters the cart receiver. It pairs with the registration in onResume, so refresh
     * broadcasts are handled only between the two calls.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cartReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the refresh action and then refreshes at once, so changes made while paused
        // are shown. refreshCart sends a different action, so it does not trigger this receiver
        // itself.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cartReceiver, new IntentFilter("broadcastRefreshRightCart"));
        refreshCart();

        // The coupon badge is shown only while the application reports an event period, checked
        // again on every resume.
        if (KyochonApplication.instance.isEventPeriod())
            couponImage.setVisibility(View.VISIBLE);
        else
            couponImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_right_cart_chk_all:
                // Flips the header state and applies it to every item that is not sold out, both
                // in memory and in the database. Sold-out rows keep their checked flag.
                allChecked = !allChecked;

                checkAllIcon.setImageResource(allChecked ? R.drawable.navi_box_check : R.drawable.navi_box_defult);
                for (int i = defaultIndex; i < cartItems.size(); i++) {
                    if(!cartItems.get(i).isSoldOut()) {
                        cartItems.get(i).setChecked(allChecked);

                        CartDatabase.getInstance(context).updateChecked(cartItems.get(i).getItemId(), allChecked);
                    }
                }
                // The refresh recomputes allChecked from the data, so it can undo the toggle. For
                // example, if every item is sold out, nothing counts as checked and the header
                // returns to unchecked.
                refreshCart();
                break;
            case R.id.iv_right_cart_menu_add:
                host.closeRightDrawer();

                if (KyochonApplication.instance.storeInfo != null) {
                    // The menu screen is not started again when it is already the current
                    // activity. CLEAR_TOP otherwise brings back an existing instance instead of
                    // stacking a new one.
                    if(KyochonApplication.currentActivity.getClass() != OrderCategorySelectActivity.class)
                        startActivity(new Intent(getActivity(), OrderCategorySelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                } else{
                    if(KyochonApplication.currentActivity.getClass() != MenuMainActivity.class)
                        startActivity(new Intent(getActivity(), MenuMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

                break;
            case R.id.tv_right_cart_delivery:
                // Delivery proceeds only if the host accepts the order amount for delivery (first
                // argument true).
                if(((MainDrawerActivity) getActivity()).validateOrderAmount(true, null, cartItems)) {
                    host.closeRightDrawer();

                    // Set to true before either screen is started.
                    KyochonApplication.instance.pluginDeferred = true;

                    // With both an address and a store already chosen, the user goes straight to
                    // payment. Otherwise they go to the order screen on tab 0.
                    if (KyochonApplication.instance.address != null && KyochonApplication.instance.storeInfo != null)
                        startActivity(new Intent(getActivity(), OrderPayActivity.class));
                    else
                        startActivity(new Intent(getActivity(), OrderMainActivity.class).putExtra("intentKeyTabIndex", 0).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

                break;
            case R.id.tv_right_cart_packing:
                // Pickup uses the same amount check with false.
                if(((MainDrawerActivity) getActivity()).validateOrderAmount(false, null,cartItems)) {
                    // Without a store, the user goes to the order screen on tab 1. With a store, a
                    // confirmation is asked first, and its two buttons are handled by
                    // NoOpClickListener and CheckoutClickListener, both given this fragment.
                    if (KyochonApplication.instance.storeInfo == null) {
                        KyochonApplication.instance.pluginDeferred = false;
                        host.closeRightDrawer();

                        startActivity(new Intent(getActivity(), OrderMainActivity.class).putExtra("intentKeyTabIndex", 1).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else {
                        dialog = AppUtils.createAlertDialog(context, null, "포장주문으로\n변경하시겠습니까?",
                                getString(R.string.btn_anio), new NoOpClickListener(this), getString(R.string.btn_ne), new CheckoutClickListener(this));

                        dialog.show();
                    }
                }
                break;
        }
    }

    public final void refreshCart() {
        // The header count comes from the database's not-sold-out count, not from the checked
        // rows.
        cartItems = CartDatabase.getInstance(context).getCartItems(null);
        checkedCountText.setText("" + CartDatabase.getInstance(context).getNotSoldOutCount());

        // The adapter is created once and reused. Later refreshes only notify it.
        if (adapter == null) {
            adapter = new CartAdapter(context);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // An empty cart resets the header to unchecked, swaps in the empty layout and closes the
        // drawer.
        if (cartItems.size() == 0) {
            checkAllIcon.setImageResource(R.drawable.navi_box_defult);
            allChecked = false;
            listContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            host.closeRightDrawer();
        } else {
            int checkedCnt = defaultIndex;
            int cartActiveCount = defaultIndex;
            totalAmount = 0;
            for (int index = defaultIndex; index < cartItems.size(); index++) {
                final CartInfo cart = cartItems.get(index);

                // Checked rows add count times price whether or not they are sold out. For
                // example, 2 × 18000 plus 1 × 3000 gives a total of 39000.
                if (cart.isChecked()) {
                    totalAmount += cart.getItemCnt() * cart.getItemAmt();
                    checkedCnt++;
                }
                if (!cart.isSoldOut()) {
                    cartActiveCount++;
                }
            }
            totalAmountText.setText(AppUtils.formatPrice(totalAmount, null));

            // The header shows checked only when at least one row is checked and the checked count
            // equals the not-sold-out count. For example, with three rows, one sold out and the
            // other two checked, 2 equals 2, so the header is checked.
            if (checkedCnt > 0 && checkedCnt == cartActiveCount) {
                checkAllIcon.setImageResource(R.drawable.navi_box_check);
                allChecked = true;
            } else {
                checkAllIcon.setImageResource(R.drawable.navi_box_defult);
                allChecked = false;
            }

            listContainer.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // Sent on every refresh, empty cart included, so other screens can update their cart
        // badge.
        Intent intent = new Intent("broadcastRefreshCartCnt");
        intent.putExtra("broadcastRefreshCartCntParam", CartDatabase.getInstance(host).getNotSoldOutCount());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Binds rows straight from the fragment's cartItems. Each row's listeners capture the CartInfo
     * bound at that moment and write changes to the database before calling refreshCart.
     */
    public class CartAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public CartAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reuses recycled row views, keeping the looked-up children in a ViewHolder tag so
            // findViewById runs only once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_right_cart_list, parent, false);

                holder = new ViewHolder();
                holder.checkIcon = convertView.findViewById(R.id.iv_row_menu_chk);
                holder.deleteIcon = convertView.findViewById(R.id.iv_row_menu_del);
                holder.productImage = convertView.findViewById(R.id.iv_row_img);
                holder.nameText = convertView.findViewById(R.id.tv_row_menu_nm);
                holder.amountText = convertView.findViewById(R.id.tv_row_menu_amt);
                holder.itemCountLayout = convertView.findViewById(R.id.ll_item_cnt);
                holder.minusIcon = convertView.findViewById(R.id.iv_row_menu_minus);
                holder.countText = convertView.findViewById(R.id.tv_row_menu_cnt);
                holder.plusIcon = convertView.findViewById(R.id.iv_row_menu_plus);
                holder.soldOutText = convertView.findViewById(R.id.tv_soldout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CartInfo item = cartItems.get(position);

            holder.checkIcon.setImageResource(item.isChecked() ? R.drawable.navi_box_check : R.drawable.navi_box_defult);

            // The image path is appended to the server prefix. With no path, any pending Picasso
            // load is cancelled and the image cleared, so a recycled row does not keep or receive
            // the previous row's picture.
            if(!AppUtils.isEmpty2(item.getItemImgUrl())) {
                Picasso.get().load(ApiTask.serverUrl("https://images.example") + item.getItemImgUrl()).into(holder.productImage);
            } else {
                Picasso.get().cancelRequest(holder.productImage);
                holder.productImage.setImageDrawable(null);
            }

            holder.nameText.setText(item.getItemNm());
            holder.countText.setText(Integer.toString(item.getItemCnt()));
            holder.amountText.setText(AppUtils.formatPrice(item.getItemAmt(), null));

            // Sold-out rows hide the quantity controls and show the sold-out label instead.
            if(item.isSoldOut()) {
                holder.itemCountLayout.setVisibility(View.GONE);
                holder.soldOutText.setVisibility(View.VISIBLE);
            } else {
                holder.itemCountLayout.setVisibility(View.VISIBLE);
                holder.soldOutText.setVisibility(View.GONE);
            }

            holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sold-out rows cannot be checked or unchecked.
                    if (item.isSoldOut())
                        return;

                    // The new flag goes to the database before the in-memory item, so the refresh
                    // below reads the same value.
                    boolean checked = !item.isChecked();
                    CartDatabase.getInstance(context).updateChecked(item.getItemId(), checked);
                    item.setChecked(checked);

                    if (!checked) {
                        checkAllIcon.setImageResource(R.drawable.navi_box_defult);
                        allChecked = false;
                    } else {
                        // Whatever header state this branch picks, the refreshCart call that
                        // follows recomputes it from the reloaded list.
                        int checkedCnt = 0;
                        int cartActiveCount = defaultIndex;
                        for (int compareIndex = defaultIndex; compareIndex < cartItems.size(); compareIndex++) {
                            if (cartItems.get(compareIndex).isChecked())
                                checkedCnt++;

                            if (!item.isSoldOut())
                                cartActiveCount++;
                        }
                        if (checkedCnt > 0 && checkedCnt == cartActiveCount) {
                            checkAllIcon.setImageResource(R.drawable.navi_box_check);
                            allChecked = true;
                        } else {
                            checkAllIcon.setImageResource(R.drawable.navi_box_defult);
                            allChecked = false;
                        }
                    }
                    refreshCart();
                }
            });

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation. The first button has no listener, and only the second
                    // one deletes.
                    AppUtils.createAlertDialog(context, null, getString(R.string.info_cart_item_del_confirm),
                            getString(R.string.btn_cancel), null,
                            getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int j) {
                                    // Deletes the row from the database and from the current list,
                                    // reports the removal with a copy of the item, then reloads.
                                    CartDatabase.getInstance(context).deleteItem(item.getItemId());
                                    cartItems.remove(item);

                                    new OrderRequestBuilder().sendMenuAction(context,null, "202", new ArrayList<CartInfo>(){{add(item.cloneCartInfo());}});

                                    refreshCart();
                                }
                            }).show();
                }
            });

            holder.minusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count never drops below 1 this way; removing an item goes through the
                    // delete icon.
                    if (item.getItemCnt() > 1) {
                        item.setItemCnt(item.getItemCnt() - 1);

                        CartDatabase.getInstance(context).updateItemCount(item.getItemCnt(), item.getItemId());

                        // Reports the change as a copy of the item carrying a quantity change of
                        // -1.
                        new OrderRequestBuilder().sendMenuAction(context,null, "205", new ArrayList<CartInfo>(){{add(item.cloneCartInfoWithCnt(-1));}});

                        refreshCart();
                    }
                }
            });

            holder.plusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemChickenCount = 0;
                    int itemBurgerCount = 0;

                    // A chicken item loads the cart-wide chicken count from the database. For any
                    // other item the count stays 0, so the chicken limit is not checked.
                    if ("Y".equals(item.getItemChickenYn()))
                        itemChickenCount = CartDatabase.getInstance(context).getChickenCount();

                    if ("Y".equals(item.getItemBurgerYn())){
                        // Sums the quantities of burger rows that are not sold out. The cursor is
                        // moved to its single result row and closed after reading.
                        Cursor cursor = CartDatabase.getInstance(context).db.rawQuery("select sum(itemCnt) from cart where itemBurgerYn = 'Y' and itemSoldOutYn = 'N'", null);

                        cursor.moveToFirst();

                        itemBurgerCount = cursor.getInt(0);

                        cursor.close();
                    }

                    // The limits are checked in order: burgers in the cart, then chicken, then
                    // this row's own quantity. For example, with a chicken total of 9 the tap is
                    // allowed and makes it 10, and the next tap shows the chicken limit message.
                    if (itemBurgerCount >= 10) {
                        AppUtils.createMessageDialog(context, getString(R.string.info_max_burger_cnt)).show();
                    } else if (itemChickenCount >= 10) {
                        AppUtils.createMessageDialog(context, getString(R.string.info_max_chicken_cnt)).show();
                    } else if (item.getItemCnt() == 10) {
                        AppUtils.createMessageDialog(context, getString(R.string.info_max_side_menu_cnt)).show();
                    } else {
                        // Increments in memory, saves to the database, reports a change of +1,
                        // then refreshes the totals.
                        item.setItemCnt(item.getItemCnt() + 1);

                        CartDatabase.getInstance(context).updateItemCount(item.getItemCnt(), item.getItemId());

                        new OrderRequestBuilder().sendMenuAction(context,null, "205", new ArrayList<CartInfo>(){{add(item.cloneCartInfoWithCnt(1));}});

                        refreshCart();
                    }
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            return cartItems.size();
        }

        @Override
        public Object getItem(int position) {
            return cartItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; rows have no stable ids.
            return position;
        }

        public class ViewHolder {
            public ImageView checkIcon;
            public ImageView deleteIcon;
            public ImageView productImage;
            public TextView nameText;
            public TextView amountText;
            public LinearLayout itemCountLayout;
            public ImageView minusIcon;
            public TextView countText;
            public ImageView plusIcon;
            public TextView soldOutText;
        }
    }

    /**
     * Reloads the cart whenever the refresh broadcast arrives. It is registered only between
     * onResume and onPause.
     */
    public BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCart();
        }
    };
}
