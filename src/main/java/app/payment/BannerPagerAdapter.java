package app.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.order.kyochonchicken.R;

import i.o.a.t;
import i.o.a.x;

import java.util.ArrayList;

/**
 * Pager adapter with one image page per URL in items.
 */
public class BannerPagerAdapter extends h.g0.a.a {
    public Context context;
    public int height;
    public ArrayList<String> items;
    public LayoutInflater mInflater;
    /**
     * 1 resizes and then calls a(); 3 loads the image unresized; 0 and any other value resize and
     * set b.e and b.f.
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
    public void a(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
        viewGroup.invalidate();
    }

    @Override
    public int c() {
        return this.items.size();
    }

    @Override
    public Object e(ViewGroup viewGroup, int i) {
        // The inflater is looked up again on every page creation.
        this.mInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        View inflate = this.mInflater.inflate(R.layout.item_pager, viewGroup, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_slide);
        int currentMode = this.mode;
        if (currentMode == 1) {
            x request = t.d().e(this.items.get(i));
            request.b.a(this.width, this.height);
            request.a();
            request.c(imageView, null);
        } else if (currentMode == 3) {
            t.d().e(this.items.get(i)).c(imageView, null);
        } else {
            x request = t.d().e(this.items.get(i));
            request.b.a(this.width, this.height);
            request.b.e = true;
            // Mode 0 gives 48; every other mode that reaches this branch gives 80.
            request.b.f = this.mode == 0 ? 48 : 80;
            request.c(imageView, null);
        }
        viewGroup.addView(inflate);
        // The page view is returned as its own key, which f() compares by identity.
        return inflate;
    }

    @Override
    public boolean f(View view, Object obj) {
        // The item_pager root must be a LinearLayout, or this cast throws.
        return view == ((LinearLayout) obj);
    }
}
