/*
 * Builds the side drawer menu. It inflates the menu layout and fills the member's grade name, star
 * row and name from stored preferences. Each menu row tap becomes a screen launch, a link or a
 * dialog. While the fragment is resumed, a local broadcast triggers a member-info request whose
 * result reaches onResult. onResult stores a non-empty grade name and name back in preferences,
 * then redraws the header through updateUserInfo, which reads only preferences. The views found in
 * onCreateView must therefore exist before either path calls updateUserInfo.
 */
package com.order.kyochonchicken.drawer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.coupon.CouponMainActivity;
import com.order.kyochonchicken.event.EventMainActivity;
import com.order.kyochonchicken.giftcard.GiftMainActivity;
import com.order.kyochonchicken.info.NoticeMainActivity;
import com.order.kyochonchicken.info.UseInfoActivity;
import com.order.kyochonchicken.main.PushListActivity;
import com.order.kyochonchicken.menuinfo.MenuMainActivity;
import com.order.kyochonchicken.model.payco.ResponseMemberInfo;
import com.order.kyochonchicken.mypage.MyPageMainActivity;
import com.order.kyochonchicken.mypage.SettingActivity;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.point.PointMainActivity;
import com.order.kyochonchicken.store.StoreMainActivity;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import androidx.fragment.app.Fragment;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiType.Payco;
import app.net.http.ApiTask;
import app.net.http.PaycoResponseParser;
import app.net.http.PayRequestData;
import app.net.http.ResultListener;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.util.Objects;

public class LeftMenuFragment extends Fragment implements View.OnClickListener, ResultListener {
    public static final int defaultIndex = 0;
    /**
     * Set from getActivity() in onCreateView and used by onClick to close the drawer, so clicks
     * assume the view was created while attached to a MainDrawerActivity.
     */
    public MainDrawerActivity hostActivity;
    public View rootView;
    public TextView gradeNameView, nameView;
    public LinearLayout levelStarContainer;
    /**
     * Holds the last parsed member-info response and is replaced, possibly with null, on every
     * GET_MEMBER_INFO result.
     */
    public ResponseMemberInfo memberInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if this fragment is hosted by any activity that is
        // not a MainDrawerActivity.
        hostActivity = (MainDrawerActivity) getActivity();

        rootView = inflater.inflate(R.layout.fragment_left_menu, container, false);

        gradeNameView = (TextView) rootView.findViewById(R.id.tv_left_menu_grade_nm);
        nameView = (TextView) rootView.findViewById(R.id.tv_left_menu_nm);
        levelStarContainer = (LinearLayout) rootView.findViewById(R.id.ll_level_star);

        // The container has no case in onClick, so tapping it only closes the drawer and starts
        // nothing.
        rootView.findViewById(R.id.ll_left_drawer_container).setOnClickListener(this);
        rootView.findViewById(R.id.iv_left_menu_mypage).setOnClickListener(this);
        rootView.findViewById(R.id.iv_left_menu_push).setOnClickListener(this);
        rootView.findViewById(R.id.ll_left_menu_delivery).setOnClickListener(this);
        rootView.findViewById(R.id.ll_left_menu_packing).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_point).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_menu).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_store).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_gift_buy).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_event).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_notice).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_use_info).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_setting).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_company_info).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_user_info_policy).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_video_info_policy).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_privite_location_policy).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_menu_location_terms).setOnClickListener(this);

        // Fills the header from values saved on earlier runs, before any refresh broadcast can
        // arrive.
        updateUserInfo();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This unregisters the receiver added in onResume(). The two calls must stay paired, or a
        // later broadcast reaches a fragment whose views are gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered in onResume and removed in onPause, so refreshes only reach
        // the fragment while it is visible.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("broadcastRefreshLeftMenu"));
    }

    /**
     * This fires only while registered in onResume(), on the "broadcastRefreshLeftMenu" local
     * action. Senders must use that exact string.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // reloads the member info from Payco
            PayRequestData requestParams = new PayRequestData(Payco.GET_MEMBER_INFO);
            Objects.requireNonNull(Tracker.getInstance());
            requestParams.putParam("companyCode", "YOUR_COMPANY_CODE");
            // Member number and name are read from preferences, so the request identifies
            // whichever member was stored locally.
            requestParams.putParam("memberNo", Prefs.getPaycoMemberNo());
            requestParams.putParam("name", Prefs.getPaycoMemberNm());

            // This fragment is the listener, so the response comes back through onResult below.
            ApiTask.start(getContext(), requestParams, LeftMenuFragment.this);
        }
    };

    @Override
    public void onResult(PayRequestData requestData) {
        // Responses for any other header are ignored.
        if (requestData.header == Payco.GET_MEMBER_INFO) {

            PaycoResponseParser paycoResponseParser = new PaycoResponseParser();
            // A null result leaves preferences and the header untouched.
            memberInfo = paycoResponseParser.parseFirstMember(getContext(), requestData);

            if (memberInfo != null) {
                // The empty checks keep the previously stored value when the response carries a
                // blank field, rather than wiping it.
                if (!AppUtils.isEmpty2(memberInfo.getGradeName())) {
                    Prefs.putEncryptedString("pref_payco_grade_nm", memberInfo.getGradeName());
                }

                if (!AppUtils.isEmpty2(memberInfo.getName())) {
                    Prefs.putEncryptedString("pref_payco_member_nm", memberInfo.getName());
                }

                // Redraws from preferences, which now hold the values just written.
                updateUserInfo();
            }
        }
    }

    public final void updateUserInfo() {
        // With an empty stored grade, both the grade text and the star row keep whatever they
        // showed before. Otherwise the stars are drawn into levelStarContainer from the same grade
        // string.
        if (!AppUtils.isEmpty2(Prefs.getPaycoGradeNm())) {
            gradeNameView.setText(Prefs.getPaycoGradeNm());
            AppUtils.showStars(getContext(), levelStarContainer, Prefs.getPaycoGradeNm(), false);
        }

        if (!AppUtils.isEmpty2(Prefs.getPaycoMemberNm())) {
            nameView.setText(Prefs.getPaycoMemberNm());
        }
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        Intent intent = null;
        // The drawer is closed before the switch, so it closes on every tap. This includes taps
        // that only show a dialog or open a link.
        hostActivity.closeRightDrawer();

        switch (viewId) {
            // 마이페이지
            case R.id.iv_left_menu_mypage:
                intent = new Intent(getActivity(), MyPageMainActivity.class);
                break;

            // 알림
            case R.id.iv_left_menu_push:
                intent = new Intent(getActivity(), PushListActivity.class);
                break;

            // 배달
            case R.id.ll_left_menu_delivery:
                // Both order rows clear the address and store held on the application instance, so
                // the order screen starts without a previous selection. Delivery sets
                // pluginDeferred to true and opens tab 0, while packing sets it to false and opens
                // tab 1.
                KyochonApplication.instance.address = null;
                KyochonApplication.instance.storeInfo = null;
                KyochonApplication.instance.pluginDeferred = true;
                intent = new Intent(getActivity(), OrderMainActivity.class);
                intent.putExtra("intentKeyTabIndex", 0);
                break;

            // 포장
            case R.id.ll_left_menu_packing:
                KyochonApplication.instance.address = null;
                KyochonApplication.instance.storeInfo = null;
                KyochonApplication.instance.pluginDeferred = false;
                intent = new Intent(getActivity(), OrderMainActivity.class);
                intent.putExtra("intentKeyTabIndex", 1);
                break;

            // 포인트
            case R.id.tv_left_menu_point:
                intent = new Intent(getActivity(), PointMainActivity.class);
                break;

            // 쿠폰
            case R.id.tv_left_menu_coupon:
                intent = new Intent(getActivity(), CouponMainActivity.class);
                break;

            // 메뉴
            case R.id.tv_left_menu_menu:
                intent = new Intent(getActivity(), MenuMainActivity.class);
                break;

            // 매장
            case R.id.tv_left_menu_store:
                intent = new Intent(getActivity(), StoreMainActivity.class);
                break;

            // 기프트카드
            case R.id.tv_left_menu_gift_buy:
                // When udidReady is false, only a message dialog is shown and intent stays null,
                // so no activity starts.
                if (KyochonApplication.instance.udidReady) {
                    intent = new Intent(getActivity(), GiftMainActivity.class);
                    intent.putExtra("tabIndex", 0);
                } else {
                    String msg = getString(R.string.msg_cannot_buy_gift_now);
                    AppUtils.createMessageDialog(getContext(), msg).show();
                }
                break;

            // 이벤트
            case R.id.tv_left_menu_event:
                intent = new Intent(getActivity(), EventMainActivity.class);
                break;

            // 공지사항
            case R.id.tv_left_menu_notice:
                intent = new Intent(getActivity(), NoticeMainActivity.class);
                break;

            // 이용안내
            case R.id.tv_left_menu_use_info:
                intent = new Intent(getActivity(), UseInfoActivity.class);
                break;

            // 설정
            case R.id.tv_left_menu_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;

            // 사업자 정보
            case R.id.tv_left_menu_company_info:
                // The link goes to the host's openUrl instead of an Intent, so intent stays null
                // and the final startActivity is skipped.
                String bizUrl = "https://www.ftc.go.kr/bizCommPop.do?wrkr_no=5138116574";
                ((MainDrawerActivity) getActivity()).openUrl(bizUrl);
                break;

            case R.id.tv_left_menu_user_info_policy:
                // The four policy rows open the same web view activity and differ only in the
                // integer "type" extra: 2, 8, 9 or 10.
                intent = new Intent(getActivity(), KyochonWebviewActivity.class);
                intent.putExtra("type", 2);
                break;

            case R.id.tv_left_menu_video_info_policy:
                intent = new Intent(getActivity(), KyochonWebviewActivity.class);
                intent.putExtra("type", 8);
                break;

            case R.id.tv_left_menu_privite_location_policy:
                intent = new Intent(getContext(), KyochonWebviewActivity.class);
                intent.putExtra("type", 9);
                break;

            case R.id.tv_left_menu_location_terms:
                intent = new Intent(getContext(), KyochonWebviewActivity.class);
                intent.putExtra("type", 10);
                break;
        }

        // Intent is null for ids with no case, such as the drawer container, and for the gift-card
        // dialog and link branches. In those cases only the drawer close happens.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
