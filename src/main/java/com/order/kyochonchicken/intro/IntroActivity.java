/*
 * Splash screen that screens the device and then chains server calls while a delayed launch of
 * TracerActivity waits. On a non-emulator device that looks rooted, onCreate finishes at once.
 * Otherwise it sets up views and posts the tracer launch 1200 ms ahead. onReady asks for app
 * version info, and onResult dispatches on each reply's header. A version reply can send the user
 * to maintenance or a required update. A logged-in user goes on through profile, membership number
 * and, while the token is unsaved, push-token calls. Each path ends in a banner request, made only
 * while the intro-popup suppression time is unset or already past.
 */
package com.order.kyochonchicken.intro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.igaworks.v2.core.AdBrixRm;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseAppVerInfo;
import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;
import com.order.kyochonchicken.wellconn.TracerActivity;

import app.intro.IntroRouteCallback;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PaycoMemberParser;
import app.net.http.PaycoResponseParser;
import app.net.http.PayRequestData;
import app.ads.MainDrawerActivity;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class IntroActivity extends MainDrawerActivity {
    /**
     * Filled from the banner reply; it stays null if that request is skipped or has not answered
     * yet.
     */
    public ArrayList<ResponseBannerInfo> banners;
    /**
     * Registered in onCreate, before the activity starts, as the Activity Result API requires.
     * IntroRouteCallback receives whatever TracerActivity returns.
     */
    public ActivityResultLauncher<Intent> tracerLauncher;

    @Override
    public void onReady() {
        // App Version API
        PayRequestData data = new PayRequestData(ApiType.Main.appVersion);
        // A logged-out user sends an empty memberNo.
        data.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        data.putParam("appVer", AppUtils.getAppVersion(this.context));
        data.putParam("mgCat", 1);
        ApiTask.start(this.context, data, this);

    }

    @Override
    public void onResult(PayRequestData response) {
        super.onResult(response);

        if (response.header == ApiType.Main.appVersion) {

            // A posCode of "0" is taken as success. On any other code, only a logged-in user
            // continues, going straight to the profile call.
            if ("0".equals(response.posCode)) {
                Object resData = new ApiResponseParser().parseResponse(response);
                ResponseAppVerInfo appVerInfo;
                // A null parse leaves appVerInfo null, which skips the minimum price and both
                // version checks and falls to the login or banner branches.
                if (resData == null) {
                    appVerInfo = null;
                } else {
                    appVerInfo = new ResponseAppVerInfo((JSONObject) resData);
                }

                // 최소주문금액 설정
                if (appVerInfo != null) Prefs.putInt("min_order_price", appVerInfo.getMinOrderPrice());

                // Version Check
                String localVer = AppUtils.getAppVersion(this.context);

                // The version checks run in order. An exact "9999" opens SystemMaintenance; a
                // required higher version opens UpdateInfoActivity. Both finish this activity,
                // which stops the delayed tracer launch.
                if (appVerInfo != null && "9999".equals(appVerInfo.getAppVer())){
                    startActivity(new Intent(this, SystemMaintenance.class));
                    finish();
                }else if (appVerInfo != null && AppUtils.parseDecimal(localVer) < AppUtils.parseDecimal(appVerInfo.getAppVer())  && ("Y".equals(appVerInfo.getRequiredYn()))) {
                    // Reached only if the parsed local version is lower and requiredYn is "Y". For
                    // example, if parseDecimal gives 1.2 locally and 1.3 from the server, "Y"
                    // forces the update, while "N" falls through.
                    startActivity(new Intent(this, UpdateInfoActivity.class));
                    finish();
                } else if (Prefs.isLoggedIn()) {
                    // 회원 프로필 조회 API
                    PayRequestData data = new PayRequestData(ApiType.Payco.profile);
                    // The stored access token travels as a Bearer Authorization header.
                    data.addHeader("Authorization", "Bearer " + Prefs.getPaycoAccessTokenNo());
                    data.putParam("scope", "PROFILE");
                    ApiTask.start(this.context, data, this);
                } else if (AppUtils.isEmpty2(Prefs.getIntroPopNoShowEndTime()) ||
                        AppUtils.formatDateTime(new Date()).compareTo(Prefs.getIntroPopNoShowEndTime()) > 0
                ) {
                    // 배너 정보 조회
                    PayRequestData data = new PayRequestData(ApiType.Main.banner);
                    // This branch follows the isLoggedIn check, so memberNo is always empty here.
                    // The request runs only when no end time is stored or the formatted current
                    // time sorts after it as a string.
                    data.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                    data.putParam("userAppVer", AppUtils.parseDecimal(AppUtils.getAppVersion(this.context)));
                    data.putParam("userPhoneType", 1);
                    ApiTask.start(this.context, data, this);
                }
            } else {
                // 회원 프로필 조회 API
                if (Prefs.isLoggedIn()) {
                    PayRequestData data = new PayRequestData(ApiType.Payco.profile);
                    data.addHeader("Authorization", "Bearer " + Prefs.getPaycoAccessTokenNo());
                    data.putParam("scope", "PROFILE");
                    ApiTask.start(this.context, data, this);
                }
            }

        } else if (response.header == ApiType.Payco.profile) {
            // 프로필에서 mbrNo 저장
            new PaycoMemberParser().parseMemberInfo(this.context, response);

            // 회원번호 조회API 호출
            PayRequestData data = new PayRequestData(ApiType.Membership.memberNo);
            data.putParam("companyCode", "C10015");
            // Read only after parseMemberInfo has handled the profile reply.
            data.putParam("memberNo", Prefs.getPaycoMemberNo());
            ApiTask.start(this.context, data, this);
        } else if (response.header == ApiType.Membership.memberNo) {
            // 회원번호 조회 결과값 저장
            new PaycoResponseParser().saveMembershipNo(this.context, response);

            // Push Token 저장여부 확인
            if (Prefs.getBoolean2("pref_is_push_token_saved") == false && !AppUtils.isEmpty2(Prefs.getPushToken())) {
                // 푸시 상태를 저장
                // 디바이스 ID
                final String deviceId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);

                // The ANDROID_ID is written encrypted under pref_uuid only when it is missing or
                // differs. The push call below sends that stored copy as deviceUid.
                String prevDeviceId = Prefs.getEncryptedString("pref_uuid");
                if (AppUtils.isEmpty2(prevDeviceId) || !deviceId.equals(prevDeviceId))
                    Prefs.putEncryptedString("pref_uuid", deviceId);
                // Push Token 저장 API호출
                PayRequestData data = new PayRequestData(ApiType.Membership.pushToken);
                data.putParam("companyCd", "C10015");
                data.putParam("accessToken", Prefs.getPaycoAccessTokenNo());
                data.putParam("token", Prefs.getPushToken());
                data.putParam("deviceUid", Prefs.getEncryptedString("pref_uuid"));
                data.putParam("osTypeCd", "ANDROID");
                data.putParam("pushTypeCd", "FCM");
                // The push state is saved when this reply comes back, and that reply then leads to
                // the banner check.
                ApiTask.start(this.context, data, this);
            } else if (AppUtils.isEmpty2(Prefs.getIntroPopNoShowEndTime()) ||
                    AppUtils.formatDateTime(new Date()).compareTo(Prefs.getIntroPopNoShowEndTime()) > 0
            ) {
                // 배너 정보 조회
                PayRequestData data = new PayRequestData(ApiType.Main.banner);
                // Same banner request and suppression-time condition as the other branches,
                // reached after the membership number is saved without a push-token call.
                data.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                data.putParam("userAppVer", AppUtils.parseDecimal(AppUtils.getAppVersion(this.context)));
                data.putParam("userPhoneType", 1);
                ApiTask.start(this.context, data, this);
            }
        } else if (response.header == ApiType.Membership.pushToken) {
            // Push 상태 저장
            new PaycoResponseParser().savePushTokenState(this.context, response);
            // 팝업노출 조건 확인
            if (AppUtils.isEmpty2(Prefs.getIntroPopNoShowEndTime()) ||
                    AppUtils.formatDateTime(new Date()).compareTo(Prefs.getIntroPopNoShowEndTime()) > 0
            ) {
                // 배너 정보 조회
                PayRequestData data = new PayRequestData(ApiType.Main.banner);
                // Last step of the logged-in chain: after the push state is stored, banners are
                // fetched under the same time condition.
                data.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                data.putParam("userAppVer", AppUtils.parseDecimal(AppUtils.getAppVersion(this.context)));
                data.putParam("userPhoneType", 1);
                ApiTask.start(this.context, data, this);
            }
        } else if (response.header == ApiType.Main.banner) {
            // 배너리스트 파싱
            this.banners = new ApiResponseParser().parseBannerList(this.context, response);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Must run before the delayed launch below uses tracerLauncher.
        tracerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new IntroRouteCallback(this));

        Log.e("???", "token = " + Prefs.getPushToken());

        // Emulators skip the root check entirely.
        if (AppUtils.isEmulator() == false) {
            // 루팅 여부 확인 (빌드 태그 또는 su 바이너리 존재)
            boolean isRooted;
            String buildTags = Build.TAGS;
            // A build tagged test-keys counts as rooted without any file checks.
            if (buildTags != null && buildTags.contains("test-keys")) {
                isRooted = true;
            } else {
                isRooted = false;
                String[] suPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                        "/data/local/su", "/su/bin/su"};
                for (String path : suPaths) {
                    // The first su-related path that exists marks the device rooted and ends the
                    // scan.
                    if (new File(path).exists()) {
                        isRooted = true;
                        break;
                    }
                }
            }
            if (isRooted == true) {
                // Returning here means no views are set up and no tracer launch is posted.
                finish();
                return;
            }
        }

        AdBrixRm.setEventUploadTimeInterval(AdBrixRm.AdBrixEventUploadTimeInterval.MIN);
        // initViews gets true only for a logged-in user.
        if (Prefs.isLoggedIn()) {
            initViews(this, true, null);
        } else {
            initViews(this, false, null);
        }

        final Intent intent = new Intent(this, TracerActivity.class);
        Handler handler = new Handler();
        // A Handler made in onCreate posts to the main looper. By the time this runs, the version
        // reply may have already finished the activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A launch already closed for maintenance or an update does not go on to the queue.
                if (!isFinishing()) tracerLauncher.launch(intent, null);

            }
        }, 1200);
    }
}
