/*
 * Runs the app's home screen. onCreate binds the views, makes this activity the click listener for
 * each tappable area, and classifies the screen as short, normal or long from its aspect ratio.
 * onReady then starts a chain of three server requests, and every response comes back through
 * onResult. Between steps, the banner list, grade, coupon, point and gift values are held in
 * fields, and the last step saves them to Prefs and shows them. On the first pass, while canExit
 * is true, Picasso fetches the first banner image and bannerImageCallback sizes the auto-scrolling
 * pager from it.
 */
package com.order.kyochonchicken.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.coupon.CouponMainActivity;
import com.order.kyochonchicken.event.EventMainActivity;
import com.order.kyochonchicken.giftcard.GiftMainActivity;
import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMypageMainInfo;
import com.order.kyochonchicken.model.payco.ResponseMemberInfo;
import com.order.kyochonchicken.mypage.MyPageMainActivity;
import com.order.kyochonchicken.mypage.OrderListActivity;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.point.PointMainActivity;
import com.order.kyochonchicken.store.StoreMainActivity;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.banner.BannerDialog;
import app.banner.BannerPageChangeListener;
import app.banner.BannerPageClickListener;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.PaycoResponseParser;
import app.payment.BannerPagerAdapter;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Objects;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱의 메인 액티비티
 */
public class MainActivity extends MainDrawerActivity {

    public static final int DEFAULT_TAB_INDEX = 0;

    /**
     * 화면 비율 구분 (short / normal / long)
     */
    public String screenType = "normal";

    /**
     * 배너 정보
     */
    public ArrayList<ResponseBannerInfo> bannerList;
    /**
     * Auto-scrolling banner carousel. bannerImageCallback fills it, onResume restarts its
     * scrolling and onPause stops it.
     */
    public AutoScrollViewPager bannerPager;

    /**
     * Shows the page position as "current / total", starting at "1 / n" when the adapter is set.
     */
    public TextView pageIndicatorView;
    /**
     * Frame holding the pager. Its LinearLayout height is replaced with bannerHeight once the
     * first banner bitmap arrives.
     */
    public FrameLayout pagerLayout;
    /**
     * Pixel height of the banner area, derived from the first banner bitmap's aspect ratio and
     * also passed to the pager adapter.
     */
    public int bannerHeight;

    // 등급명
    public TextView gradeNameView;
    // 회원 이름
    public TextView nameView;
    // 포인트
    public TextView pointView;
    // 쿠폰갯수
    public TextView couponCountView;
    // 선물서비스 갯수
    public TextView giftCountView;
    // 회원레벨별 별 모양들 뷰
    public LinearLayout levelStarLayout;

    // 등급
    public String gradeName;
    // 쿠폰 갯수
    public int couponCount;
    // 선물서비스 갯수
    public int giftCount;
    // 포인트 잔액
    public int pointBalance;

    // 쿠폰 배지 이미지
    public ImageView couponBadgeView;

    /**
     * Entry point of the request chain. It shows the loading dialog and asks for the banners,
     * sending an empty memberNo when nobody is logged in.
     */
    @Override
    public void onReady() {
        prepareLoadingDialog(context);
        PayRequestData params = new PayRequestData(ApiType.Main.MAIN_BANNERS);
        params.putParam("memberNo", Prefs.isLoggedIn()? Prefs.getPaycoMemberNo() : "");
        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData data) {
        // header tells which request this response belongs to, so only one branch below runs per
        // response.
        super.onResult(data);
        ApiType header = data.header;

        // Responses arrive here one at a time and each step starts the next request, so the order
        // is always banners, then member info, then my-page info. Moving a request breaks
        // the chain.
        if (header == ApiType.Main.MAIN_BANNERS) { // step1. 배너정보 수신
            // If parsing yields null, or there is no "bannerList" key, bannerList becomes an empty
            // list rather than null. The first-pass image load below then skips it.
            Object o = new ApiResponseParser().parseResponse(data);

            ArrayList<ResponseBannerInfo> arrBanner = new ArrayList<>();
            if (o != null) {
                JSONObject rep = (JSONObject) o;
                JSONArray jsonArray;
                if (rep.has("bannerList")) {
                    try {
                        jsonArray = rep.getJSONArray("bannerList");

                        // On a JSONException the banners parsed before the failing entry stay in
                        // arrBanner, and the chain still continues to step 2.
                        if (!AppUtils.isEmpty2(jsonArray)) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                arrBanner.add(new ResponseBannerInfo(jsonArray.getJSONObject(i)));
                            }
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }
            }
            bannerList = arrBanner;

            // step2. 회원정보 조회
            PayRequestData params = new PayRequestData(ApiType.Payco.GET_MEMBER_INFO);
            Objects.requireNonNull(Tracker.getInstance());
            params.putParam("companyCode", "YOUR_COMPANY_CODE");
            params.putParam("memberNo", Prefs.getPaycoMemberNo());
            params.putParam("name", Prefs.getPaycoMemberNm());

            ApiTask.start(context, params, this);
        } else if (header == ApiType.Payco.GET_MEMBER_INFO) {  // step2. 멤버 정보
            // If no member is parsed, gradeName and the counts keep their previous values, which
            // start at null and 0. The chain still goes on to step 3.
            ResponseMemberInfo mem = new PaycoResponseParser().parseFirstMember(context, data);
            if (mem != null) {
                gradeName = mem.getGradeName(); // 회원 등급명
                couponCount = mem.getCouponCount(); // 페이코 쿠폰 갯수
                pointBalance = mem.getSavePointBalance(); // 포인트 잔액
            }

            // step3. 마이페이지 메인 정보 조회
            PayRequestData params = new PayRequestData(ApiType.Main.GET_MYPAGE_MAIN);
            // Same login rule as onReady: a logged-out user sends an empty memberNo.
            params.putParam("memberNo", Prefs.isLoggedIn()? Prefs.getPaycoMemberNo() : "");
            ApiTask.start(context, params, this);
        } else if (header == ApiType.Main.GET_MYPAGE_MAIN) { // step3. 선물서비스 정보 수신
            ResponseMypageMainInfo mem = new ApiResponseParser().parseMypageMain(context, data);
            if (mem != null) {
                // The hold count is cast to int before it is stored and shown.
                giftCount = (int) mem.getMobileHoldCouponCnt();
            }

            // The dialog is dismissed only at the last step, so it stays up across all three
            // requests.
            dismissLoading();

            // canExit is true only until the first step-3 response completes (it is cleared
            // further down). So the banner image load and the layout and deep-link work run once,
            // and the refreshes started from onResume skip them.
            if(canExit) {
                if (bannerList != null && bannerList.size() != 0) {
                    Picasso picasso = Picasso.get();
                    Objects.requireNonNull(Tracker.getInstance());
                    // Only the first banner's image is fetched. Its bitmap sizes the whole
                    // carousel, and all pages are built inside bannerImageCallback.
                    picasso.load(ApiTask.serverUrl("https://api.shop.example") + bannerList.get(0).getImgInfo()).into(bannerImageCallback);
                }
            }

            // The grade is saved and its stars drawn only when gradeName is non-empty. The three
            // counts below are always saved, so a failed member lookup stores 0 on the first pass.
            if (!AppUtils.isEmpty2(gradeName)) {
                Prefs.putEncryptedString("pref_payco_grade_nm", gradeName);
                gradeNameView.setText(gradeName);
                AppUtils.showStars(context, levelStarLayout, gradeName, false);
            }
            Prefs.putInt("pref_gift_cnt", giftCount);
            giftCountView.setText(AppUtils.formatPrice(giftCount, null));

            Prefs.putInt("pref_payco_coupon_cnt", couponCount);
            couponCountView.setText(AppUtils.formatPrice(couponCount, null));

            Prefs.putInt("pref_payco_point_amt", pointBalance);
            pointView.setText(AppUtils.formatPrice(pointBalance, null));

            // Clearing canExit here lets onResume later re-request member info, which runs steps 2
            // and 3 again without banners.
            if (canExit) {
                canExit = false;
                // 배달/포장시키기 버튼 프레임
                if ("long".equals(screenType)) {
                    View deliver = findViewById(R.id.ll_delivery);
                    deliver.setBackgroundResource(R.drawable.delivery_bg_big);

                    View pack = findViewById(R.id.ll_packing);
                    pack.setBackgroundResource(R.drawable.packing_bg_big);
                }

                // 앱 처음 구동 시 딥 링크가 있다면 조회가 끝난 후 처리
                Intent in = AppUtils.createDeepLinkIntent(context);
                // A deep link held at launch is acted on only after the member data has loaded and
                // the counts are on screen.
                if (in != null) startActivity(in);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views that are not matched here fall through to the superclass handler. These include
        // views set up by initViews.
        switch (v.getId()) {
            case R.id.iv_nav_left:
                Tracker.getInstance();
                // The local broadcast goes out before the drawer opens, so receivers can refresh
                // the left menu's contents first.
                Intent intent = new Intent("broadcastRefreshLeftMenu");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.iv_view_all:
                Bundle bundle = new Bundle();
                // The whole banner list is passed to the dialog as a Serializable under
                // "keyArrBanner".
                bundle.putSerializable("keyArrBanner", bannerList);
                new BannerDialog(context, bundle, this).show();
                break;
            case R.id.ll_member_info: // 프로필 정보 영역 클릭
                Intent goMypage = new Intent(this, MyPageMainActivity.class);
                startActivity(goMypage);
                break;
            case R.id.ll_point: // 포인트 정보 영역 클릭
                Intent goPoint = new Intent(this, PointMainActivity.class);
                startActivity(goPoint);
                break;
            case R.id.ll_coupon: // 쿠폰 정보 영역 클릭
                Intent goCoupon = new Intent(this, CouponMainActivity.class);
                // Tab 0 of the coupon screen is the coupon list. The gift and e-coupon areas below
                // open tab 1, sub-tab 0 of the same screen.
                goCoupon.putExtra("tabIndex", 0);
                startActivity(goCoupon);
                break;
            case R.id.ll_gift: // 선물서비스 영역 클릭
                Intent goGift = new Intent(this, CouponMainActivity.class);
                goGift.putExtra("tabIndex", 1);
                goGift.putExtra("subTabIndex", 0);
                startActivity(goGift);
                break;
            case R.id.ll_delivery: // 배달시키기 영역 클릭
                // Delivery and packing both clear the shared address and store before ordering.
                // They differ only in the pluginDeferred flag (true for delivery) and the order
                // tab (0 for delivery, 1 for packing).
                KyochonApplication.instance.address = null;
                KyochonApplication.instance.storeInfo = null;
                KyochonApplication.instance.pluginDeferred = true;

                intent = new Intent(this, OrderMainActivity.class);
                intent.putExtra("intentKeyTabIndex", 0);
                startActivity(intent);
                break;
            case R.id.ll_packing: // 포장시키기 영역 클릭
                KyochonApplication.instance.address = null;
                KyochonApplication.instance.storeInfo = null;
                KyochonApplication.instance.pluginDeferred = false;

                intent = new Intent(this, OrderMainActivity.class);
                intent.putExtra("intentKeyTabIndex", 1);
                startActivity(intent);
                break;
            case R.id.ll_bottom_menu_1: // 하단 선물하기 영역 클릭
                // Gift purchase opens only when udidReady is set. Otherwise a message is shown
                // instead.
                if (KyochonApplication.instance.udidReady){
                    intent = new Intent(this, GiftMainActivity.class);
                    intent.putExtra("tabIndex", 0);
                    intent.putExtra("subTabIndex", 0);
                    startActivity(intent);
                } else {
                    AppUtils.createMessageDialog(context, getString(R.string.msg_cannot_buy_gift_now)).show();
                }
                break;
            case R.id.ll_bottom_menu_2: // 하단 매장찾기 영역 클릭
                startActivity(new Intent(this, StoreMainActivity.class));
                break;
            case R.id.ll_bottom_menu_3: // 하단 이벤트 영역 클릭
                startActivity(new Intent(this, EventMainActivity.class));
                break;
            case R.id.ll_bottom_menu_4: // 하단 주문내역영역 클릭
                startActivity(new Intent(this, OrderListActivity.class));
                break;

            // e-쿠폰 영역 클릭
            case R.id.ll_e_coupon:
                intent = new Intent(this, CouponMainActivity.class);
                intent.putExtra("tabIndex", 1);
                intent.putExtra("subTabIndex", 0);
                startActivity(intent);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Binds the layout and listeners, handles an app-link launch, and picks screenType. It does
     * not start requests; onReady does that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 앱링크 URL 처리
        if (getIntent().getBooleanExtra("applink", false)) {
            String url = getIntent().getStringExtra("applinkurl");
            // The parsed URI is kept on the application instance. That lets the later
            // createDeepLinkIntent calls, after the first load and in onNewIntent, read it.
            KyochonApplication.instance.deeplinkUri = Uri.parse(url);
            if (KyochonApplication.instance.deeplinkUri != null) {
                // A link containing "idx" is opened at once, without waiting for the request
                // chain.
                if (KyochonApplication.instance.deeplinkUri.toString().contains("idx")) {
                    // idx 값으로 후처리
                    startActivity(AppUtils.createDeepLinkIntent(this));
                }
            }


        }

        pagerLayout = (FrameLayout) findViewById(R.id.fl_pager);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.pager);

        // 등급명
        gradeNameView = (TextView) findViewById(R.id.tv_grade_nm);
        // 회원 이름
        nameView = (TextView) findViewById(R.id.tv_nm);
        // 포인트 잔액
        pointView = (TextView) findViewById(R.id.tv_point);
        // 쿠폰 유효 갯수
        couponCountView = (TextView) findViewById(R.id.tv_coupon);
        // 선물 갯수
        giftCountView = (TextView) findViewById(R.id.tv_gift);
        // 페이지 인디케이터
        pageIndicatorView = (TextView) findViewById(R.id.tv_page);

        // 회원 레벨 별 아이콘 표시 영역
        levelStarLayout = (LinearLayout) findViewById(R.id.ll_level_star);

        // 모두 보기 아이콘
        findViewById(R.id.iv_view_all).setOnClickListener(this);
        // 프로필 정보, 페이코 멤버 영역 클릭
        findViewById(R.id.ll_member_info).setOnClickListener(this);
        // 포인트 영역 클릭
        findViewById(R.id.ll_point).setOnClickListener(this);
        // 쿠폰 정보 영역 클릭
        findViewById(R.id.ll_coupon).setOnClickListener(this);
        // 기프트 서비스 영역 클릭
        findViewById(R.id.ll_gift).setOnClickListener(this);
        // 배달 영역 클릭
        findViewById(R.id.ll_delivery).setOnClickListener(this);
        // 포장 영역 클릭
        findViewById(R.id.ll_packing).setOnClickListener(this);
        // 하단 메뉴 - 쇼핑몰 (선물하기)
        findViewById(R.id.ll_bottom_menu_1).setOnClickListener(this);
        // 하단 메뉴 - 주변매장찾기
        findViewById(R.id.ll_bottom_menu_2).setOnClickListener(this);
        // 하단 메뉴 - 이벤트
        findViewById(R.id.ll_bottom_menu_3).setOnClickListener(this);
        // 하단 메뉴 - 주문내역
        findViewById(R.id.ll_bottom_menu_4).setOnClickListener(this);

        // e-쿠폰
        findViewById(R.id.ll_e_coupon).setOnClickListener(this);

        // 화면 비율에 따라 화면 타입을 정한다.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // This height comes from resources. The display's real height minus its normal height
        // (diff below) is added back, so bars do not make the screen look taller than it is.
        int heightPixels = getResources().getDisplayMetrics().heightPixels;

        // 화면 정보
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int normalHeight = dm.heightPixels;
        // 네비게이션 바를 포함한 실제 화면 정보
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int realHeight = dm.heightPixels;

        // diff is never negative. When the real height is not larger, no correction is made.
        int diff = realHeight > normalHeight ? realHeight - normalHeight : 0;
        // Examples: 1080x1920 with diff 0 gives 0.5625 (9/16), so "short". 1080x2160 gives 0.5, so
        // "normal". 1080x2280 with diff 120 gives 1080/2400 = 0.45, so "long".
        double rate = ((float) widthPixels) / ((float) (heightPixels + diff));
        if (rate >= 9.0 / 16.0) {
            screenType = "short";
        } else if (rate >= 1.0 / 2.0) {
            screenType = "normal";
        } else {
            screenType = "long";
        }

        prepareLoadingDialog(this);

        // initViews is a superclass method, called after screenType and the loading dialog are set
        // up.
        initViews(this, false, null);

        // 쿠폰 프로모션 이미지
        couponBadgeView = (ImageView) findViewById(R.id.ivCoupon);
        // Glide loads the raw resource into the badge. onResume later shows or hides the badge
        // depending on the event period.
        Glide.with(this).load(R.raw.main_badge_coupon).into(couponBadgeView);
    }

    // 이미지 배너 읽기에 대한 콜백 함수
    public final Target bannerImageCallback = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bm, Picasso.LoadedFrom from) {
            // 상단 배너 높이가 화면의 폭과 이미지의 원본 비율을 유지하게끔 설정한다.
            int screenWidth = AppUtils.getScreenWidth(context);
            int imgWidth = bm.getWidth();
            int imgHeight = bm.getHeight();
            // Scale factor from image width to screen width. For a 720x400 image on a 1080-pixel
            // screen it is 1.5, giving a banner height of 600 pixels.
            float bannerRatio = screenWidth / (float) imgWidth;

            bannerHeight = (int) (bannerRatio * imgHeight);
            if ("short".equals(screenType)) {
                // Short screens take 40dp off the scaled height, presumably to leave room for the
                // rest of the screen.
                bannerHeight -= AppUtils.dpToPx(MainActivity.this, 40f);
            }

            // 배너 영역 높이 적용
            LinearLayout.LayoutParams pageParams = ((LinearLayout.LayoutParams) pagerLayout.getLayoutParams());
            pageParams.height = bannerHeight;
            pagerLayout.setLayoutParams(pageParams);

            // 배너 이미지 URL 목록
            ArrayList<String> imageList = new ArrayList<>();
            // The list has at least one entry here, because the load starts only when bannerList
            // is non-empty. Each URL is the server base plus the banner's image path.
            int size = bannerList.size();
            for (int i = 0; i < size; i++) {
                ResponseBannerInfo data =  bannerList.get(i);
                Objects.requireNonNull(Tracker.getInstance());
                String url = ApiTask.serverUrl("https://api.shop.example") + data.getImgInfo();
                imageList.add(url);
            }

            final String PopupUrl = imageList.get(0);

            BannerPagerAdapter adapter = new BannerPagerAdapter(context, imageList, context.getResources().getDisplayMetrics().widthPixels, bannerHeight, 1);
            bannerPager.setAdapter(adapter);
            bannerPager.setScrollFactor(7);
            // The off-screen limit equals the banner count, so every page stays attached once
            // created.
            bannerPager.setOffscreenPageLimit(size);
            bannerPager.setOnPageClickListener(new BannerPageClickListener(MainActivity.this));
            bannerPager.setOnPageChangeListener(new BannerPageChangeListener(MainActivity.this, size));
            // Pages advance every 3000 ms. onPause stops this and onResume restarts it.
            bannerPager.startAutoScroll(3000);

            String page = "1 / " + size;
            pageIndicatorView.setText(page);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable d) {
            e.getMessage();
        }

        @Override
        public void onPrepareLoad(Drawable d) {
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The name is read from Prefs on every resume, so changes made on other screens appear on
        // return.
        super.onResume();

        nameView.setText(Prefs.getPaycoMemberNm());  // 회원 이름
        TextView tv = (TextView) findViewById(R.id.tv_left_menu_nm);
        tv.setText(Prefs.getPaycoMemberNm()); // 네비게이션 회원 이름

        // After the first full load (canExit false), each resume fetches member info again. Step 2
        // then chains into step 3, refreshing counts and grade but not the banners.
        if(!canExit) {
            prepareLoadingDialog(context);
            PayRequestData params = new PayRequestData(ApiType.Payco.GET_MEMBER_INFO);
            Objects.requireNonNull(Tracker.getInstance());
            params.putParam("companyCode", "YOUR_COMPANY_CODE");
            params.putParam("memberNo", Prefs.getPaycoMemberNo());
            params.putParam("name", Prefs.getPaycoMemberNm());
            ApiTask.start(context, params, this);
        }

        // bannerPager is set in onCreate, so it is non-null here. The check only guards the call.
        if (bannerPager != null) bannerPager.startAutoScroll();

        // 이벤트 기간에만 쿠폰 배지 표시
        if (KyochonApplication.instance.isEventPeriod()) {
            couponBadgeView.setVisibility(View.VISIBLE);
        } else {
            couponBadgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Stopping before super.onPause keeps the carousel from scrolling while the screen is not
        // in the foreground.
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }

        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // deeplinkUri is replaced only for app-link intents. createDeepLinkIntent below runs for
        // every new intent.
        if (intent.getBooleanExtra("applink", false)) {
            String url = intent.getStringExtra("applinkurl");
            KyochonApplication.instance.deeplinkUri = Uri.parse(url);
        }

        // 실행 중인 액티비티로 인텐트가 전달되면 이곳에서 딥 링크 여부를 파악한다.
        Intent in = AppUtils.createDeepLinkIntent(this);
        if (in != null) startActivity(in);
    }
}
