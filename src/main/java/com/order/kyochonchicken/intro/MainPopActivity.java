/*
 * Intro popup that shows an auto-scrolling banner pager with one indicator dot per banner. Both
 * buttons open MainActivity and close this screen. onCreate binds the views and waits for the
 * pager frame's first layout to record its size, then calls initViews. onReady requests the banner
 * list, and onResult builds image URLs, dots and the pager adapter using that size. An empty or
 * missing list goes straight to the main screen. The stored suppression end time is what
 * IntroActivity checks before fetching banners.
 */
package com.order.kyochonchicken.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;

import app.payment.BannerPagerAdapter;
import app.intro.MainPopBannerPageListener;
import app.intro.MainPopIndicatorListener;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.ads.MainDrawerActivity;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.util.ArrayList;
import java.util.Date;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

public class MainPopActivity extends MainDrawerActivity {
    public FrameLayout pagerFrame;
    public AutoScrollViewPager pager;
    public LinearLayout indicatorLayout;
    /**
     * Parsed banners; dot i in indicatorViews belongs to banner i.
     */
    public ArrayList<ResponseBannerInfo> banners;
    public ArrayList<ImageView> indicatorViews;
    /**
     * Measured in the first global layout pass; pagerWidth and pagerHeight stay 0 until then.
     */
    public int pagerWidth;
    public int pagerHeight;

    /**
     * true clears the stored end time, so IntroActivity may fetch banners on the next launch.
     * false stores now moved by addToDate(…, 1, 'D'), and banners are not fetched until the
     * formatted current time sorts past that value.
     */
    public final void openMainAndFinish(boolean hideOnlyToday) {
        if (hideOnlyToday == true) {
            Prefs.putIntroPopNoShowEndTime(null);
        } else {
            Prefs.putIntroPopNoShowEndTime(AppUtils.formatDateTime(AppUtils.addToDate(new Date(), 1, 'D')));
        }

        // SINGLE_TOP reuses a MainActivity already at the top of the task instead of stacking a
        // second one.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    @Override
    public void onReady() {
        // The loading dialog is prepared before the request and dismissed when the banner reply
        // arrives.
        prepareLoadingDialog(this.context);

        // 배너 정보 조회
        PayRequestData data = new PayRequestData(ApiType.Main.banner);
        data.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        data.putParam("userAppVer", AppUtils.parseDecimal(AppUtils.getAppVersion(this.context)));
        data.putParam("userPhoneType", 1);
        ApiTask.start(this.context, data, this);
    }

    @Override
    public void onResult(PayRequestData response) {
        super.onResult(response);

        if (response.header == ApiType.Main.banner) {
            dismissLoading();

            // 배너리스트 파싱
            this.banners = new ApiResponseParser().parseBannerList(this.context, response);
            // Rebuilt for each reply so the dot list matches the new banner list.
            this.indicatorViews = new ArrayList<>();
            ArrayList<String> imageUrls = new ArrayList<>();
            // 이미지 설정 및 PagerView를 위한 인디케이터 포인트 생성
            if (this.banners != null && this.banners.size() > 0) {
                int bannerCount = this.banners.size();
                for (int i = 0; i < this.banners.size(); i++) {
                    ResponseBannerInfo banner = this.banners.get(i);
                    // Each banner's image path is appended to the image host.
                    imageUrls.add(ApiTask.serverUrl("https://apphub.example") + banner.getImgInfo());

                    // Indicator View Add
                    ImageView indicatorView = new ImageView(this.context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 1 dp on each side gives 2 dp between neighbouring dots.
                    params.leftMargin = params.rightMargin = AppUtils.dpToPx(this.context, 1.0F);
                    indicatorView.setLayoutParams(params);
                    // Only the first dot starts in the "on" state, matching page 0.
                    indicatorView.setImageResource((i == 0) ? R.drawable.point_on : R.drawable.point_off);
                    indicatorLayout.addView(indicatorView);
                    indicatorViews.add(indicatorView);
                }

                // 페이저 뷰에 애니메이션 어댑터 설정
                BannerPagerAdapter adapter = new BannerPagerAdapter(this.context, imageUrls, this.pagerWidth, this.pagerHeight, 0);
                this.pager.setAdapter(adapter);
                this.pager.setScrollFactor(7d);
                // A limit equal to the banner count keeps every page loaded. For example, 4
                // banners keep up to 4 pages on each side of the current one.
                this.pager.setOffscreenPageLimit(imageUrls.size());
                this.pager.setOnPageClickListener(new MainPopBannerPageListener(this));
                this.pager.setOnPageChangeListener(new MainPopIndicatorListener(this));
                // Auto scroll starts with a 3000 ms interval, after the adapter and listeners are
                // set.
                this.pager.startAutoScroll(3000);
            } else {
                // 배너이미지가 없으면 main화면으로
                openMainAndFinish(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The don't-show button stores the suppression end time.
            case R.id.tv_btn_dont_show:
                openMainAndFinish(false);
                break;
            // The close button clears the suppression end time.
            case R.id.tv_btn_close:
                openMainAndFinish(true);
                break;
            default:
                // Any other clicked view goes to the base activity's handler.
                super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pop);

        this.pagerFrame = (FrameLayout) findViewById(R.id.fl_pager);
        this.pager = (AutoScrollViewPager) findViewById(R.id.pager);
        this.indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);

        // Click Event
        findViewById(R.id.tv_btn_dont_show).setOnClickListener(this);
        findViewById(R.id.tv_btn_close).setOnClickListener(this);

        // 화면이 그려진 후 View의 너비와 높이를 구함
        this.pagerFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the measurement and initViews run only once,
                // even though later layout passes keep firing.
                MainPopActivity.this.pagerFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MainPopActivity.this.pagerWidth = MainPopActivity.this.pagerFrame.getMeasuredWidth();
                MainPopActivity.this.pagerHeight = MainPopActivity.this.pagerFrame.getMeasuredHeight();
                MainPopActivity.this.initViews(MainPopActivity.this, false, null);
            }
        });
    }
}
