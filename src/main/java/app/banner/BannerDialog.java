/*
 * Shows a full-screen dialog that stacks banner images vertically, each scaled to the screen width
 * and opening its banner link when tapped. onCreate sets up the window and the image container,
 * then calls loadBanner. Loads run one at a time: each Picasso callback, on success or failure,
 * calls loadNextBanner, which advances the shared imageIndex and starts the next load until the
 * list ends. Images are therefore added in list order, and a banner whose load fails is skipped
 * without stopping the rest.
 */
package app.banner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.MainDrawerActivity;
import app.net.http.ApiTask;
import app.prefs.AppConstants;
import app.prefs.AppUtils;
import app.analytics.Tracker;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

public class BannerDialog extends Dialog {

    public Context context;
    public AppCompatActivity listener;
    public ArrayList<ResponseBannerInfo> banners;
    /**
     * Screen width in pixels, set in onCreate before the first load; every image is drawn at this
     * width.
     */
    public int imageWidth;
    public LinearLayout bannerContainer;
    /**
     * Index of the banner being loaded, read by loadBanner and the callback and advanced only by
     * loadNextBanner; it stays valid because the next load starts only after the current callback
     * runs.
     */
    public int imageIndex = 0;

    public BannerDialog(Context context, Bundle args, AppCompatActivity listener) {
        super(context, R.style.DialogFullScreen);
        this.context = context;
        // The bundle must carry the banner list under "keyArrBanner"; the cast is unchecked, and
        // loadBanner later reads the list by index.
        this.banners = (ArrayList<ResponseBannerInfo>) args.getSerializable("keyArrBanner");
        this.listener = listener;
    }

    // Loads the banner at imageIndex; the callback then loads the next one
    public final void loadBanner() {
        // Needs imageIndex inside the list, so an empty banner list throws here on the first call
        // from onCreate.
        ResponseBannerInfo info = banners.get(imageIndex);
        Objects.requireNonNull(Tracker.getInstance());
        // The image path from the banner is appended to the string ApiTask.serverUrl returns.
        String imageUrl = ApiTask.serverUrl("https://app.example") + info.getImgInfo();
        Picasso.get().load(imageUrl).into(loadCallback);
    }

    /**
     * Kept in a field so the Target stays strongly referenced while Picasso loads, since Picasso
     * holds targets weakly.
     */
    public final Target loadCallback = new Target() {
        // Load failed
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            String msg = e.getMessage();
            int l = AppConstants.DEFAULT_INT;
            loadNextBanner();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        // Bitmap loaded: add it scaled to the screen width, then load the next banner
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            int orgWidth = bitmap.getWidth();
            int orgHeight = bitmap.getHeight();
            // Keeps the aspect ratio: a 720x360 bitmap on a 1080-pixel-wide screen gives 1080 /
            // 720 * 360 = 540 pixels high; float math avoids the integer division that would
            // truncate 1080 / 720 to 1.
            int calculatedHeight = (int) ((float) imageWidth / (float) orgWidth * (float) orgHeight);
            int l = AppConstants.DEFAULT_INT;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, calculatedHeight);
            // Every banner after index 0 gets a 5 dp gap above it so stacked images are separated.
            if (imageIndex > 0) {
                int h10 = AppUtils.dpToPx(context, 5.0F);
                layoutParams.setMargins(0, h10, 0, 0);
            }

            final ImageView imageView = new ImageView(context);
            // The tag records which banner this view shows, because imageIndex will have moved on
            // by the time the image is tapped.
            imageView.setTag(imageIndex);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bitmap);
            bannerContainer.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = Integer.parseInt(imageView.getTag().toString());
                    ResponseBannerInfo bannerInfo = banners.get(tag);
                    ((MainDrawerActivity) listener).openBannerLink(bannerInfo, false);
                }
            });
            loadNextBanner();
        }
    };

    /**
     * Moves on to the next banner, if any. Called on success and on failure, so a failed load does
     * not stop later banners from being added.
     */
    final void loadNextBanner() {
        imageIndex++;
        if (imageIndex < banners.size()) {
            loadBanner();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_main_banner_list);

        // The back key closes the dialog, but taps outside it do not.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);

        // full screen layout
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(context.getResources().getColor(R.color.colorWhite));
        // Starts from the window's current attributes so that only width and height change, making
        // the dialog fill the screen.
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        TextView tv_pop_nav_center = (TextView) findViewById(R.id.v_pop_nav_center);
        tv_pop_nav_center.setText(R.string.title_view_all);
        View iv_pop_nav_right = findViewById(R.id.iv_pop_nav_right);
        iv_pop_nav_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The container and imageWidth must be set before loadBanner, because the load callback
        // reads both.
        bannerContainer = (LinearLayout) findViewById(R.id.ll_img);

        imageWidth = AppUtils.getScreenWidth(context);
        loadBanner();
    }
}
