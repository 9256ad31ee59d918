/*
 * Runs a new user through three permission prompts before login. Each tap of the next button calls
 * nextStep, which raises step and shows that step's prompt: storage through an allow/deny dialog,
 * location through a helper, and notifications through a permission request. Answers come back to
 * handlePermissionResult from the dialog buttons or the PermissionCallback methods. It stores each
 * answer in Prefs under that step's key and calls nextStep again. When step passes 3, the flow is
 * marked done and LoginActivity replaces this screen.
 */
package com.order.kyochonchicken.intro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.order.kyochonchicken.R;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.ads.MainDrawerActivity;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.progress.AppHelpersKt;

import java.util.List;

public class AuthActivity extends MainDrawerActivity implements PermissionCallback {
    private static final int DEFAULT_INDEX = 0;
    /**
     * Index of the prompt last shown: 0 before any prompt, then 1 for storage, 2 for location and
     * 3 for notifications. nextStep raises it before acting.
     */
    public int step = DEFAULT_INDEX;

    // 다음 단계로 이동 (인덱스 기반)
    public final void nextStep() {
        step++;

        // Checked after the increment, so the fourth advance from a fresh start (step 4) stores
        // the done flag and opens login instead of prompting.
        if (step > 3) {
            Prefs.putBoolean("pref_is_auth_done", true);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }


        if (step == 1) { // 저장소 권한
            AppUtils.createAlertDialog(context,
                    null,
                    getString(R.string.info_is_phone_storage_permission_ok),
                    getString(R.string.btn_deny),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            handlePermissionResult(false);
                        }
                    },
                    getString(R.string.btn_allow),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            handlePermissionResult(true);
                        }
                    }).show();

            // Stops here because the dialog buttons, not this method, decide the next move for the
            // storage step.
            return;
        }

        if (step == 2) { // 위치 접근
            AppHelpersKt.requestLocationPermission(context, this, null, true, false, true);
        } else if (step == 3) { // Post Notification
            PermissionRequest.Builder request = PermissionRequest.builder(context);
            request.permissions = new String[]{
                    "android.permission.POST_NOTIFICATIONS"
            };
            request.rationale = null;
            // This activity receives the outcome through onPermissionGranted or
            // onPermissionDenied, which run handlePermissionResult while step is still 3.
            request.callback = this;
            request.retryOnDenial = true;
            request.forceAsk = true;
            request.request();
        }
    }

    // 권한 결과 처리 (인덱스 기반)
    public final void handlePermissionResult(boolean wasGranted) {
        // 권한 상태 저장 (인덱스 기반)
        switch (step) {
            // Any step outside 1 to 3 stores nothing.
            case 1: // 저장소
                Prefs.putBoolean("pref_is_phone_storage_permitted", wasGranted);
                break;
            case 2: // 위치
                Prefs.putBoolean("pref_is_location_permitted", wasGranted);
                break;
            case 3: // Post Notification
                Prefs.putBoolean("pref_is_post_permitted", wasGranted);
                break;
        }

        // 저장소 권한 거부 시 다시 시도 (인덱스 1)
        if (step == 1 && !wasGranted) {
            // 거부 시 다이얼로그 표시 후 현재 단계에서 다시 시도
            AppUtils.createAlertDialog(this.context,
                    null,
                    getString(R.string.info_phone_storage_permission_is_required),
                    null,
                    null,
                    getString(R.string.btn_close),
                    null).show();
            // Drops step from 1 back to 0. The next button tap then raises it to 1 again and shows
            // the storage dialog once more instead of moving on.
            step--; // 다시 같은 단계로
        } else {
            // A denied location or notification permission still moves forward, so an answer at
            // step 3 leads to step 4 and the login screen.
            nextStep(); // 다음 단계로 이동
        }
    }

    @Override
    public void onPermissionDenied(List<String> denied) {
        handlePermissionResult(false);
    }

    @Override
    public void onPermissionGranted(boolean grantedImmediately) {
        handlePermissionResult(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        // Click Event
        findViewById(R.id.tv_btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });

        initViews(this, false, null);
    }
}
