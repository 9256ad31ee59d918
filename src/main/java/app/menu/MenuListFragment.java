/*
 * Lists one menu category's items, read from the fragment arguments, in a ListView, or shows an
 * empty view when the list has no items. The nested MenuAdapter binds each item's name, formatted
 * price, image and badges, and wires a cart button that hands the item to the hosting activity's
 * verifyAlcoholOrder. MenuItemClickListener reads menuItems and currentTabIndex to open the detail
 * screen. The fragment reads activity fields, so it must be hosted by a MenuMainActivity.
 */
package app.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.menuinfo.MenuMainActivity;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.net.http.ApiTask;
import app.prefs.AppConstants;
import app.prefs.AppUtils;
import app.analytics.Tracker;

import java.util.ArrayList;
import java.util.Objects;

public class MenuListFragment extends Fragment {

    public MenuMainActivity activity;
    public ArrayList<ResponseMenuInfo> menuItems;

    public LinearLayout emptyView;
    public ListView listView;
    public MenuAdapter adapter;
    public int currentTabIndex;

    // Creates the fragment's view
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires a MenuMainActivity host; the reference is kept for the item click and
        // cart listeners.
        activity = (MenuMainActivity) getActivity();
        View rootView = inflater.inflate(com.order.kyochonchicken.R.layout.fragment_menu_main, container, false);
        listView = (ListView) rootView.findViewById(com.order.kyochonchicken.R.id.lv_list);
        emptyView = (LinearLayout) rootView.findViewById(com.order.kyochonchicken.R.id.inc_empty);

        Bundle args = getArguments();
        if (args != null) {
            // menuItems is set only from the arguments, so they must include "ARR_MENU", otherwise
            // the size check below fails on null; the tab index defaults to 0.
            menuItems = (ArrayList<ResponseMenuInfo>) args.getSerializable("ARR_MENU");
            currentTabIndex = args.getInt("CUR_TAB_INDEX", 0);
        }

        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuItemClickListener(this));

        if (menuItems.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    public class MenuAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public int itemWidth;
        public int itemHeight;

        MenuAdapter() {
            inflater = (LayoutInflater) KyochonApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Target size for image decoding, 144 x 137 dp converted to pixels once per adapter
            // and used with centerCrop to fill each thumbnail.
            itemWidth = AppUtils.dpToPx(KyochonApplication.instance, 144.0F);
            itemHeight = AppUtils.dpToPx(KyochonApplication.instance, 137.0F);
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ResponseMenuInfo rd = (ResponseMenuInfo) getItem(position);

            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
            // tag, while a recycled row reuses that holder, so every view below must be set on
            // each call.
            if (convertView == null) {
                convertView = inflater.inflate(com.order.kyochonchicken.R.layout.row_menu_list, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(com.order.kyochonchicken.R.id.iv_item);
                holder.nameView = (TextView) convertView.findViewById(com.order.kyochonchicken.R.id.tv_nm);
                holder.priceView = (TextView) convertView.findViewById(com.order.kyochonchicken.R.id.tv_amt);
                holder.newIcon = (ImageView) convertView.findViewById(com.order.kyochonchicken.R.id.iv_new);
                holder.bestIcon = (ImageView) convertView.findViewById(com.order.kyochonchicken.R.id.iv_best);
                holder.eventIcon = (ImageView) convertView.findViewById(com.order.kyochonchicken.R.id.iv_event);
                holder.cartIcon = (ImageView) convertView.findViewById(com.order.kyochonchicken.R.id.iv_cart);
                holder.hallLayout = (LinearLayout) convertView.findViewById(com.order.kyochonchicken.R.id.ll_hall);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Re-tagged on every bind so the cart listener reads the row's current position, not
            // the one it had before recycling.
            holder.cartIcon.setTag(position);

            MenuListFragment.this.menuItems.size();
            rd.getItemCd();
            rd.getItemNm();
            rd.getItemPrc();
            rd.isNew();
            rd.isBest();
            rd.isHasEvent();
            int l = AppConstants.DEFAULT_INT;

            holder.nameView.setText(rd.getItemNm());
            holder.priceView.setText(AppUtils.formatPriceFromString(rd.getItemPrc(), null));
            // With no image URL, any pending load on a recycled view is cancelled and the image
            // cleared, so an earlier item's picture cannot show up in this row.
            if (!AppUtils.isEmpty2(rd.getImgUrl())) {
                Picasso imageLoader = Picasso.get();
                Objects.requireNonNull(Tracker.getInstance());
                RequestCreator request = imageLoader.load(ApiTask.serverUrl("https://app.example") + rd.getImgUrl());
                request.resize(itemWidth, itemHeight);
                request.centerCrop();
                request.into(holder.imageView);
            } else {
                Picasso.get().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }

            // Each badge is set both ways because a recycled row may still show another item's
            // badges.
            if (rd.isNew()) {
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.GONE);
            }

            if (rd.isBest()) {
                holder.bestIcon.setVisibility(View.VISIBLE);
            } else {
                holder.bestIcon.setVisibility(View.GONE);
            }

            if (rd.isHasEvent()) {
                holder.eventIcon.setVisibility(View.VISIBLE);
            } else {
                holder.eventIcon.setVisibility(View.GONE);
            }

            // Items for the hall show the hall label in place of the cart button.
            if (rd.isForHall()) {
                holder.cartIcon.setVisibility(View.GONE);
                holder.hallLayout.setVisibility(View.VISIBLE);
            } else {
                holder.cartIcon.setVisibility(View.VISIBLE);
                holder.hallLayout.setVisibility(View.GONE);
                holder.cartIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position from the tag and wraps that single item in a
                        // one-element list, built as an anonymous ArrayList subclass, for
                        // verifyAlcoholOrder.
                        final int selectedIndex = Integer.parseInt(v.getTag().toString());
                        activity.verifyAlcoholOrder(
                                new ArrayList<ResponseMenuInfo>() {{
                                    add(menuItems.get(selectedIndex));
                                }}
                        );
                    }
                });
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView imageView;
            public ImageView newIcon;
            public ImageView bestIcon;
            public ImageView eventIcon;
            public ImageView cartIcon;
            public TextView nameView;
            public TextView priceView;
            public LinearLayout hallLayout;
        }
    }
}
