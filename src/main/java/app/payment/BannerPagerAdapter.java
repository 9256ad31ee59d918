/*
 * Pager adapter that shows one page per image URL in items. instantiateItem inflates item_pager,
 * loads the URL into its iv_slide ImageView with Picasso, sized according to mode, and adds the
 * page to the container. It returns the page as its key, destroyItem removes that same view, and
 * isViewFromObject matches the two by identity.
 */
package app.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.order.kyochonchicken.R;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    public Context context;
    public int height;
    public ArrayList<String> items;
    public LayoutInflater mInflater;
    /**
     * 1 resizes and center-crops; 3 loads the image unresized; 0 and any other value resize and
     * center-crop with a gravity.
     */
    public int mode = 0;
    public int width;

    public BannerPagerAdapter(Context context, ArrayList<String> arrayList, int width, int height, int mode) {
        this.context = context;
        this.items = arrayList;
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
        viewGroup.invalidate();
    }

    @Override
    public int getCount() {
        // The page count follows the list, which must not be null.
        return this.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The inflater is looked up on every call and stored in mInflater.
        this.mInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        View inflate = this.mInflater.inflate(R.layout.item_pager, viewGroup, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_slide);
        int currentMode = this.mode;
        if (currentMode == 1) {
            RequestCreator request = Picasso.get().load(this.items.get(i));
            request.resize(this.width, this.height);
            request.centerCrop();
            request.into(imageView);
        } else if (currentMode == 3) {
            // Mode 3 ignores width and height and loads the image at its own size.
            Picasso.get().load(this.items.get(i)).into(imageView);
        } else {
            RequestCreator request = Picasso.get().load(this.items.get(i));
            request.resize(this.width, this.height);
            // Mode 0 passes 48 as the crop gravity; any mode other than 0, 1 or 3 passes 80.
            request.centerCrop(this.mode == 0 ? 48 : 80);
            request.into(imageView);
        }
        viewGroup.addView(inflate);
        // The page view is returned as its own key, which isViewFromObject() compares by identity.
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The cast means the root of item_pager must be a LinearLayout; any other root type would
        // throw here.
        return view == ((LinearLayout) obj);
    }
}
