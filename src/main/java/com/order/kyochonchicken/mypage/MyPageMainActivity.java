/*
 * Shows the logged-in member's stored profile and sends each menu row to its screen. onCreate sets
 * the layout and drawer frame, onReady wires the six rows to onClick, and onResume re-reads name,
 * grade, points and coupons from Prefs each time the screen returns, so values stored while
 * another screen was open appear without a reload. Logout is the one row that opens no screen
 * directly: it asks first, then clears the login and restarts the task at LoginActivity.
 */
package com.order.kyochonchicken.mypage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import app.ads.MainDrawerActivity;
import app.prefs.AppUtils;
import app.prefs.Prefs;

/**
 * 마이페이지: the member's name, grade, points and coupons as last stored, and the way to member
 * info (after the PAYCO password check), delivery addresses, invitation, order history, settings
 * and logout.
 */
public class MyPageMainActivity extends MainDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_main);

        initViews(this, false, getString(R.string.mypage_title));
    }

    @Override
    public void onReady() {
        // All six rows share this activity as listener, and onClick tells them apart by view id.
        findViewById(R.id.tv_member_info).setOnClickListener(this);
        findViewById(R.id.tv_delivery_addr).setOnClickListener(this);
        findViewById(R.id.tv_invite_friend).setOnClickListener(this);
        findViewById(R.id.tv_order_list).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    /**
     * Runs on every return to the screen; a point or coupon count never stored shows as a
     * formatted 0.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The values MainActivity and the left menu stored from the membership replies.
        ((TextView) findViewById(R.id.tv_nm)).setText(Prefs.getPaycoMemberNm());
        ((TextView) findViewById(R.id.tv_grade_nm)).setText(Prefs.getPaycoGradeNm());
        // Stars are drawn only when a grade name is stored; with none the star row keeps what the
        // layout holds.
        if (!AppUtils.isEmpty2(Prefs.getPaycoGradeNm())) {
            AppUtils.showStars(context, (LinearLayout) findViewById(R.id.ll_level_star), Prefs.getPaycoGradeNm(), false);
        }
        ((TextView) findViewById(R.id.tv_point)).setText(AppUtils.formatPrice(Prefs.getPreferences().getInt("pref_payco_point_amt", 0), null));
        ((TextView) findViewById(R.id.tv_coupon)).setText(AppUtils.formatPrice(Prefs.getPreferences().getInt("pref_payco_coupon_cnt", 0), null));
    }

    @Override
    public void onClick(View v) {
        // Stays null for logout and for views the parent handles, so only the menu rows below
        // start a screen here.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.tv_member_info:
                // 비밀번호확인 후 회원정보
                intent = new Intent(this, PaycoWebviewActivity.class);
                intent.putExtra("type", 8);
                break;
            case R.id.tv_delivery_addr:
                intent = new Intent(this, DeliveryAddrActivity.class);
                break;
            case R.id.tv_invite_friend:
                intent = new Intent(this, InvitationInfoActivity.class);
                break;
            case R.id.tv_order_list:
                intent = new Intent(this, OrderListActivity.class);
                break;
            case R.id.tv_setting:
                intent = new Intent(this, SettingActivity.class);
                break;
            case R.id.tv_logout:
                // Cancel has no listener and only closes the dialog; the login is cleared only
                // from the confirm button.
                AppUtils.createAlertDialog(context, null, getString(R.string.mypage_logout_confirm),
                        getString(R.string.btn_cancel), null,
                        getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored login goes before the login screen starts, so that
                                // screen opens with no member.
                                LoginActivity.clearLogin();
                                // NEW_TASK with CLEAR_TASK removes every activity of the task, so
                                // Back from the login screen cannot return to member screens.
                                startActivity(new Intent(MyPageMainActivity.this, LoginActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();
                            }
                        }).show();
                break;
            default:
                // Ids not named above, such as the drawer's, go to MainDrawerActivity's handling.
                super.onClick(v);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
