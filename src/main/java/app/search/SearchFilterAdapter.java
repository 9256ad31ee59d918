/*
 * Renders the filter chips of a bottom sheet from a list of filters, styling each chip by its
 * checkY flag. A chip click goes through FilterToggleListener, which flips the flag on this
 * adapter's filters list and calls notifyDataSetChanged, so onBindViewHolder repaints from the new
 * state. The adapter keeps the list it was given, so toggles change those filter objects directly.
 */
package app.search;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.search.ItemSearchBottomFilter;

import java.util.ArrayList;

public class SearchFilterAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<ItemSearchBottomFilter> filters;

    public SearchFilterAdapter(Context context, ArrayList<ItemSearchBottomFilter> filters) {
        this.context = context;
        this.filters = filters;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        FilterViewHolder fHolder = (FilterViewHolder) holder;
        // Below API 23 only the one-argument getColor exists; from 23 on, the two-argument form is
        // used with a null theme.
        int version = Build.VERSION.SDK_INT;

        fHolder.labelText.setText(filters.get(position).name);

        // Checked chips get black text and the on background; unchecked ones get the hint color
        // and the off background.
        if (filters.get(position).checkY) {
            if (version < 23) {
                fHolder.labelText.setTextColor(context.getResources().getColor(R.color.colorBlack));
            } else {
                fHolder.labelText.setTextColor(context.getResources().getColor(R.color.colorBlack, null));
            }
            fHolder.itemLayout.setBackground(context.getDrawable(R.drawable.bg_search_filter_on));
        } else {
            if (version < 23) {
                fHolder.labelText.setTextColor(context.getResources().getColor(R.color.colorTxtEditHint));
            } else {
                fHolder.labelText.setTextColor(context.getResources().getColor(R.color.colorTxtEditHint, null));
            }
            fHolder.itemLayout.setBackground(context.getDrawable(R.drawable.bg_search_filter_off));
        }

        // 선택 상태만 토글하고, 적용 버튼을 눌러야 반영됨
        fHolder.itemLayout.setOnClickListener(new FilterToggleListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated with attachToRoot false, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_filter_bottom, parent, false);

        return new FilterViewHolder(view);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView labelText;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);

            // The whole chip layout, not just the label, receives the click.
            itemLayout = itemView.findViewById(R.id.itemLayoutSearchFilter);
            labelText = itemView.findViewById(R.id.itemTvSearchFilter);
        }
    }

}
