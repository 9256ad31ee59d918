/*
 * Routes an incoming link intent to an app screen. onCreate registers a result launcher and
 * immediately starts TracerActivity through it, and onStart then reads the intent's data URI. A
 * URI whose text contains "open" goes to a Branch session, and branchCallback turns the returned
 * key and id into a relative path for MainActivity. Any other URI containing the expected host is
 * stored on the application object, rebuilt first from push extras when they are present.
 * IntroActivity or a deep-link intent is then started, depending on whether this activity is the
 * task root.
 */
package com.order.kyochonchicken.empty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.intro.IntroActivity;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.wellconn.TracerActivity;

import app.analytics.Tracker;
import app.link.AppLinkListener;
import app.prefs.AppUtils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLinkSchemeActivity extends AppCompatActivity {
    public ActivityResultLauncher<Intent> launcher;

    public static final int DEFAULT_FLAG = 0;

    public Intent intent;
    public Uri uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity Result launchers must be registered before the activity reaches STARTED, so
        // this cannot move into onStart. Results are delivered to AppLinkListener.instance.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), AppLinkListener.instance);

        Intent intent = new Intent(this, TracerActivity.class);
        launcher.launch(intent, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        intent = getIntent();
        // Without a data URI there is nothing to route, so the activity closes before uri is read.
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }

        uri = intent.getData();


        // This is a plain substring test over the whole URI text, so "open" in the scheme, host,
        // path or query all select the Branch path.
        if (uri.toString().contains("open")) {
            // This branch does not call finish() itself; the activity closes only from inside
            // branchCallback.
            Branch.sessionBuilder(this)
                    .withCallback(branchCallback)
                    .withData(getIntent().getData())
                    .init();
        } else {
            // 딥링크 URL 분석
            if (uri != null && uri.toString().contains("app.brand.example")) {
                // Push extras take precedence: the URI is rebuilt from Tracker's scheme URL plus a
                // suffix chosen by pushTypeKey, and the incoming data path is ignored.
                if (intent.hasExtra("pushTypeKey")) {
                    String targetUrl = Tracker.getInstance().getSchemeUrl(getApplicationContext());
                    String targetId = "";

                    String pushType = intent.getStringExtra("pushTypeKey");        // pushType
                    String pushReferenceValue = intent.getStringExtra("referenceValueKey");        // referenceValue

                    // A missing or empty push type falls back to NORMAL, which keeps the base URL
                    // with no suffix.
                    if (AppUtils.isEmpty2(pushType)) {
                        pushType = "NORMAL";
                    }

                    // Matching is case-insensitive, and a type not listed below leaves the base
                    // URL unchanged.
                    if ("NORMAL".equalsIgnoreCase(pushType) || "AUTHENTICATION".equalsIgnoreCase(pushType)) {
                        targetId = "";
                    } else {
                        if ("STAMP".equalsIgnoreCase(pushType)) { // 스탬프 페이지
                            targetUrl = targetUrl + "/stamp";
                        } else if ("POINT".equalsIgnoreCase(pushType)) { // 포인트 페이지
                            targetUrl = targetUrl + "/point";
                        } else if ("COUPON".equalsIgnoreCase(pushType)) { // 쿠폰 페이지
                            targetUrl = targetUrl + "/coupon";
                        } else if ("GIFTICON".equalsIgnoreCase(pushType)) { // 기프트 페이지
                            targetUrl = targetUrl + "/gift";
                        } else if ("EVENT".equalsIgnoreCase(pushType)) { // 이벤트 페이지
                            targetUrl = targetUrl + "/event";
                        } else if ("RECEIPT".equalsIgnoreCase(pushType)) { // 영수증 페이지
                            targetUrl = targetUrl + "/order";
                            // RECEIPT is the only type that adds a query; a referenceValue of 123
                            // gives base + "/order?idx=123".
                            targetId = "?idx=" + pushReferenceValue;
                        } else if ("SMART_ORDER".equalsIgnoreCase(pushType)) { // 스마트오더 페이지
                            // SMART_ORDER shares the /order path with RECEIPT but carries no idx.
                            targetUrl = targetUrl + "/order";
                        }
                    }

                    uri = Uri.parse(targetUrl + targetId);
                } else {
                    uri = intent.getData();
                }

                // The chosen URI is left on the application singleton for later screens to read,
                // because the IntroActivity intent built below carries no URI of its own.
                KyochonApplication.instance.deeplinkUri = uri;
                uri.toString().contains("&_branch_match_id=");

                Intent newIntent;

                // 다른앱에서 실행됨
                if (isTaskRoot()) {
                    newIntent = new Intent(this, IntroActivity.class);
                } else {
                    newIntent = AppUtils.createDeepLinkIntent(this);
                }

                // If the target already runs in this task, CLEAR_TOP closes the activities above
                // it instead of stacking another instance.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);
                finish();
            }

            finish();
        }
    }


    /**
     * Branch 세션 시작, 등록된 딥링크일 경우 처리
     */
    public Branch.BranchReferralInitListener branchCallback = new Branch.BranchReferralInitListener() {
        // On success ai must contain "key"; without it getString throws and the catch closes the
        // activity. "id" is preferred over "eCoupon" as the idx value, so {"key":"event","id":"7"}
        // gives "/event?idx=7". A Branch error closes the activity without navigating.
        public void onInitFinished(JSONObject ai, BranchError error) {

            if (error == null) {
                try {
                    String path = ai.getString("key");
                    String targetUrl = "/" + path;
                    if (ai.has("id")) {
                        targetUrl += "?idx=" + ai.getString("id");
                    } else if (ai.has("eCoupon")) {
                        targetUrl += "?idx=" + ai.getString("eCoupon");
                    }

                    Intent intent = new Intent(AppLinkSchemeActivity.this, MainActivity.class);

                    intent.putExtra("applink", true);
                    intent.putExtra("applinkurl", targetUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    finish();
                }
            } else {
                finish();
            }
        }
    };

}
