/*
 * Holds app-wide state in one static instance and, on process start, sets up the login, analytics,
 * push and ad SDKs in order. onCreate publishes the instance first, then configures Kakao and the
 * PAYCO login manager, and registers AdBrix lifecycle callbacks with this object as the deferred
 * deeplink listener. It then asks FCM for a token only when none is stored, and schedules an
 * advertising ID lookup on a background thread. Other code can read and write the public fields
 * (address, store, menu list, filter lists, flags) directly, so they are shared mutable state with
 * no synchronization. The advertising ID result is kept only in a private preferences file under
 * the key udid.
 */
package com.order.kyochonchicken.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.application.AbxActivityHelper;
import com.igaworks.v2.core.application.AbxActivityLifecycleCallbacks;
import com.kakao.sdk.common.KakaoSdk;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.model.search.ItemSearchBottomFilter;

import androidx.multidex.MultiDexApplication;

import app.login.session.SessionManager;
import app.progress.ProgressHud;
import payco.core.EnvType;
import payco.core.LoginConfig;
import payco.core.LoginManager;
import payco.core.util.StringUtils;

import app.analytics.Tracker;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import io.branch.referral.Branch;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

public class KyochonApplication extends MultiDexApplication implements AdBrixRm.DeferredDeeplinkListener {

    /**
     * Assigned at the start of onCreate, so it stays null until the Application object has been
     * created.
     */
    public static KyochonApplication instance;

    //==============================================================================================
    // 메인 변수
    //==============================================================================================
	public boolean initialized;
	public boolean udidReady;
	public boolean pluginDeferred;
	public ProgressHud sessionCache;
    public Uri deeplinkUri;
    public ResponseAddr address;
    public ResponseStoreInfo storeInfo;
    public Uri deferredDeeplinkUri;

    public ArrayList<ResponseMenuInfo> menuInfoList;
    /**
     * Replaced in onCreate with the value from Settings.Secure.ANDROID_ID, which can be null if
     * the setting is absent.
     */
    public String androidId = "";
    /**
     * The five filter lists start empty rather than null, so callers can add to or iterate them
     * without a null check.
     */
    public ArrayList<ItemSearchBottomFilter> bottomFilterList = new ArrayList<>();
    public ArrayList<ItemSearchBottomFilter> bottomFilterSelectedList = new ArrayList<>();
    public ArrayList<ItemSearchBottomFilter> bottomFilterDraftList = new ArrayList<>();
    public ArrayList<ItemSearchBottomFilter> bottomFilterPendingList = new ArrayList<>();
    public ArrayList<ItemSearchBottomFilter> bottomFilterCachedList = new ArrayList<>();
    public boolean eventChecked = false;
    public boolean addressChanged;
    /**
     * Parses two fixed yyyy.MM.dd strings in the default time zone, each to midnight local time.
     * Returns true only when the current time is strictly after the start and strictly before the
     * end. The end day itself is therefore excluded, and a call made exactly at the start instant
     * returns false. A ParseException leaves the result false, so the boxed return is never null.
     */
    public Boolean isEventPeriod() {
        String startDate = "2023.11.20";
        String endDate = "2024.01.01";

        // A new formatter is made per call because SimpleDateFormat instances are not safe to
        // share across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

        Boolean result = false;
        Date nowDate = new Date();
        Date startDateObj = null;
        Date endDateObj = null;
        try {
            startDateObj = sdf.parse(startDate);
            endDateObj = sdf.parse(endDate);

            if (nowDate.after(startDateObj) && nowDate.before(endDateObj)) {
                result = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Static, so it outlives any single activity; onCreate resets it to null at process start.
     */
    public static Activity currentActivity;


    //==============================================================================================
    // 라이프 사이클
    //==============================================================================================
	@Override
	public void onCreate() {
        super.onCreate();
        instance = this;
        // Branch is set up before the other SDKs, right after the static instance is published.
        Branch.getAutoInstance(this);

        currentActivity = null;

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // KaKao ===========================================================================================
        String appKey = getString(R.string.kakao_app_key);
        // The Kakao SDK needs its app key before any Kakao login or share call, so it is
        // initialized here from a string resource.
        KakaoSdk.init(this, appKey);

        // PAYCO ===========================================================================================
        LoginConfig.Builder paycoBuilder = new LoginConfig.Builder();
        // The provider code is a literal, while client ID, secret and app name come from string
        // resources; envType selects the production environment.
        paycoBuilder.serviceProviderCode = "FRIENDS";
        paycoBuilder.clientId = getString(R.string.payco_client_id);
        paycoBuilder.clientSecret = getString(R.string.payco_secret_key);
        paycoBuilder.appName = getString(R.string.app_name);
        Objects.requireNonNull(Tracker.getInstance());
        paycoBuilder.envType = EnvType.REAL;
        // Each of these three fields is checked before the config is built. If a check fails,
        // IllegalArgumentException propagates out of onCreate and app start is aborted. appName
        // and envType are not checked.
        if (StringUtils.isEmpty(paycoBuilder.serviceProviderCode)) {
            throw new IllegalArgumentException(String.format("Wrong arguments were passed to PaycoLoginManagerConfiguration:Check %1$s field",
                    "[serviceProviderCode]"));
        }
        if (StringUtils.isEmpty(paycoBuilder.clientId)) {
            throw new IllegalArgumentException(String.format("Wrong arguments were passed to PaycoLoginManagerConfiguration:Check %1$s field",
                    "[clientId]"));
        }
        if (StringUtils.isEmpty(paycoBuilder.clientSecret)) {
            throw new IllegalArgumentException(String.format("Wrong arguments were passed to PaycoLoginManagerConfiguration:Check %1$s field",
                    "[clientSecret]"));
        }
        LoginConfig paycoConfig = new LoginConfig(paycoBuilder);
        LoginManager paycoManager = LoginManager.getInstance();
        // Locks the shared manager singleton so the null check and the config assignment happen as
        // one step if another thread configures it at the same moment.
        synchronized (paycoManager) {
            // Only the first config is kept, but the session init runs on every call.
            if (paycoManager.config == null) {
                paycoManager.config = paycoConfig;
                Objects.requireNonNull(paycoManager.sdkHelper);
            }
            SessionManager.getInstance().init(this);
        }


        Objects.requireNonNull(Tracker.getInstance());
        Objects.requireNonNull(Tracker.getInstance());
        // Both keys are passed as literals. The lifecycle callbacks registered next let the AdBrix
        // SDK observe activity transitions.
        AbxActivityHelper.initializeSdk(this, "YOUR_ADBRIX_APP_KEY", "YOUR_ADBRIX_SECRET_KEY");
        registerActivityLifecycleCallbacks(new AbxActivityLifecycleCallbacks());
        // The listener callback below has an empty body, so a received deferred deeplink is not
        // stored, and deferredDeeplinkUri is not set here.
        AdBrixRm.setDeferredDeeplinkListener(this);

        //==========================================================================================
        // FCM
        //==========================================================================================
        if (AppUtils.isEmpty2(Prefs.getPushToken())) {

            // A token is requested only when none is stored. A failed task returns without writing
            // anything, so the stored token stays empty and the request is repeated on the next
            // launch.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    Prefs.putEncryptedString("pref_push_token", task.getResult());

                }
            });
        }

        //==========================================================================================
        // 광고 아이디 수집
        //==========================================================================================

        final String[] udid = {""};
        // The completion callback is empty, so nothing waits for ad SDK setup to finish.
        MobileAds.initialize(this, status -> {
        });


        // A dedicated HandlerThread keeps the blocking advertising ID call off the main thread;
        // the runnable quits the thread itself when done.
        HandlerThread thread = new HandlerThread("getMakeId");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        // Runs once, 1000 ms after onCreate has scheduled it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                AdvertisingIdClient.Info adInfo;

                try {
                    // Any of the three checked exceptions is printed and turned into a null
                    // adInfo, which sends the code down the stored-or-random fallback below.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (IOException e) {
                    e.printStackTrace();
                    adInfo = null;
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    adInfo = null;
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    adInfo = null;
                }

                SharedPreferences pref = getSharedPreferences("com.order.kyochonchicken.udid", MODE_PRIVATE);

                // The one-element array lets the anonymous Runnable write to a local captured from
                // onCreate.
                udid[0] = adInfo != null ? adInfo.getId() : null;

                // Trace: if an ad ID is returned, it overwrites the stored udid. If it is null or
                // empty, the stored value is reused. If nothing is stored yet, a random UUID is
                // generated and saved, so the same value persists across launches until a real ad
                // ID appears.
                if (udid[0] == null || "".equals(udid[0])) {
                    udid[0] = pref.getString("udid", null);
                    if (udid[0] == null) {
                        udid[0] = UUID.randomUUID().toString();
                        pref.edit().putString("udid", udid[0]).apply();
                    }
                } else {
                    pref.edit().putString("udid", udid[0]).apply();
                }
                // Ends the looper after this single task, so the background thread does not linger
                // for the life of the process.
                thread.quit();
            }
        }, 1000);


    }


    /**
     * Required by DeferredDeeplinkListener; the body is empty.
     */
    @Override
    public void onReceiveDeferredDeeplink(String deeplink) {
    }

    @Override
    public void onTerminate() {
		super.onTerminate();
		
	}

}
