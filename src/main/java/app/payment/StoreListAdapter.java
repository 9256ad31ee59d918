/*
 * ListView adapter for a list of stores. getView reuses recycled rows through a view holder kept
 * in the row's tag. Each row gets a check icon from isChecked, and a state icon and text colours
 * from whether the status is "open". It also shows the store name, and the distance in kilometres
 * only when that distance is positive.
 */
package app.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<ResponseStoreInfo> stores;

    /**
     * Caches a row's four child views so a recycled row skips the findViewById calls.
     */
    public class StoreViewHolder {
        public ImageView checkImage;
        public TextView distanceText;
        public TextView nameText;
        public ImageView stateImage;

        public StoreViewHolder() {
        }
    }

    public StoreListAdapter(Context context, StoreListener storeListener, ArrayList<ResponseStoreInfo> arrayList) {
        this.context = context;
        this.stores = arrayList;
        // The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public int getCount() {
        return this.stores.size();
    }

    @Override
    public Object getItem(int i) {
        return this.stores.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so it does not follow a store when the list changes.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StoreViewHolder storeViewHolder;
        // Inflates a new row and attaches its holder only when the list has no recycled view to
        // offer.
        if (view == null) {
            view = this.inflater.inflate(R.layout.row_store_adapter_list, viewGroup, false);
            storeViewHolder = new StoreViewHolder();
            storeViewHolder.checkImage = (ImageView) view.findViewById(R.id.iv_row_chk);
            storeViewHolder.stateImage = (ImageView) view.findViewById(R.id.iv_row_state);
            storeViewHolder.nameText = (TextView) view.findViewById(R.id.tv_row_store_nm);
            storeViewHolder.distanceText = (TextView) view.findViewById(R.id.tv_distance);
            view.setTag(storeViewHolder);
        } else {
            storeViewHolder = (StoreViewHolder) view.getTag();
        }
        ResponseStoreInfo responseStoreInfo = this.stores.get(i);
        // Calling equals on the literal avoids a NullPointerException: a null status, or any value
        // other than "open", gets the preparing look.
        boolean equals = "open".equals(responseStoreInfo.getStoreStatus());
        if (responseStoreInfo.isChecked()) {
            storeViewHolder.checkImage.setImageResource(R.drawable.button_on);
        } else {
            storeViewHolder.checkImage.setImageResource(R.drawable.button_off);
        }
        // Both branches set the icon and both colours, so a recycled row never keeps another
        // store's state.
        if (equals) {
            storeViewHolder.stateImage.setImageResource(R.drawable.possible);
            storeViewHolder.nameText.setTextColor(this.context.getResources().getColor(R.color.colorTxtRegular));
            storeViewHolder.distanceText.setTextColor(this.context.getResources().getColor(R.color.colorTxtRegular));
        } else {
            storeViewHolder.stateImage.setImageResource(R.drawable.preparing);
            storeViewHolder.nameText.setTextColor(this.context.getResources().getColor(R.color.colorTxtEditHint));
            storeViewHolder.distanceText.setTextColor(this.context.getResources().getColor(R.color.colorTxtEditHint));
        }
        storeViewHolder.nameText.setText(responseStoreInfo.getStoreName());
        // A distance of zero or below hides the field; 1.234 formats as "1.2 km", using the
        // default locale's decimal separator.
        if (responseStoreInfo.getDistance() > 0.0d) {
            storeViewHolder.distanceText.setText(String.format("%.1f km", new Object[]{Double.valueOf(responseStoreInfo.getDistance())}));
            storeViewHolder.distanceText.setVisibility(View.VISIBLE);
        } else {
            storeViewHolder.distanceText.setVisibility(View.GONE);
        }
        return view;
    }
}
