/*
 * Binds a ranked list of search categories into rows that show a one-based rank and the category
 * name, dimming the rank from the fourth row on. Each bound row gets a BestItemClickListener
 * holding this adapter and its position. When clicked, that listener reaches back through the
 * public items and activity fields.
 */
package app.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.search.ItemSearchCategory;
import com.order.kyochonchicken.search.SearchBestActivity;

import java.util.ArrayList;

public class SearchBestAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<ItemSearchCategory> items;
    public SearchBestActivity activity;

    public SearchBestAdapter(Context context, ArrayList<ItemSearchCategory> items, SearchBestActivity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BestViewHolder bHoler = (BestViewHolder) holder;
        // The rank is one-based: position 0 shows "1".
        bHoler.countText.setText(String.valueOf(position + 1));

        // Positions 0 to 2 (ranks 1 to 3) get the darker color; position 3 shows "4" in the
        // lighter grey.
        if (position > 2) {
            bHoler.countText.setTextColor(Color.parseColor("#989898"));
        } else {
            bHoler.countText.setTextColor(Color.parseColor("#474645"));
        }

        bHoler.nameText.setText(items.get(position).name);

        // A fresh listener is set on every bind, because recycled rows are rebound at new
        // positions and must not keep the old index.
        bHoler.itemView.setOnClickListener(new BestItemClickListener(this, position));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_search_best, parent, false);
        return new BestViewHolder(view);
    }

    public class BestViewHolder extends RecyclerView.ViewHolder {

        public TextView countText;
        public TextView nameText;

        public BestViewHolder(@NonNull View itemView) {
            super(itemView);

            countText = itemView.findViewById(R.id.item_tv_search_best_cnt);
            nameText = itemView.findViewById(R.id.item_tv_search_best_nm);
        }
    }

}
