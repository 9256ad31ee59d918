/*
 * Shows the chosen filters as a list of name rows. Tapping a row hands control to
 * FilterRemoveListener, which unchecks and drops that filter, then has the host activity reapply
 * filters. The item list, the application instance and the activity are public fields so that
 * listener can reach them.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.search.ItemSearchBottomFilter;
import com.order.kyochonchicken.search.SearchBestActivity;

import java.util.ArrayList;

public class ChooseFilterAdapter extends RecyclerView.Adapter {
    public SearchBestActivity activity;
    public KyochonApplication application = KyochonApplication.instance;
    public Context context;
    public ArrayList<ItemSearchBottomFilter> items;

    /**
     * The list is kept by reference, so later changes to it show up once notifyDataSetChanged is
     * called. The activity may be null, which the click listener checks before using it.
     */
    public ChooseFilterAdapter(Context context, ArrayList<ItemSearchBottomFilter> items, SearchBestActivity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The listener captures the position at bind time. A later notifyDataSetChanged rebinds the
     * rows, so positions are set again after a removal.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChooseFilterAdapter.ChooseHolder)holder).nameText.setText(items.get(position).name);
        ((ChooseFilterAdapter.ChooseHolder)holder).itemView.setOnClickListener(new FilterRemoveListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row view itself.
        return new ChooseFilterAdapter.ChooseHolder(LayoutInflater.from(context).inflate(R.layout.item_search_choose, parent, false));
    }

    public class ChooseHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public ChooseHolder(View view) {
            super(view);
            nameText = (TextView)view.findViewById(R.id.itemTvChooseNm);
        }
    }
}
