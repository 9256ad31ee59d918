package com.order.kyochonchicken.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.application.AbxActivityHelper;
import com.igaworks.v2.core.application.AbxActivityLifecycleCallbacks;
import com.kakao.sdk.common.model.ApplicationContextInfo;
import com.kakao.sdk.common.model.ApprovalType;
import com.kakao.sdk.common.model.SdkIdentifier;
import com.kakao.sdk.common.model.ServerHosts;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.model.search.ItemSearchBottomFilter;

import h.w.b;

import i.f.b.d.e.g_2;
import i.f.b.d.e.h_2;
import i.f.b.d.n.d;
import i.f.b.d.n.j_2;
import i.f.e.b0.s;
import i.f.e.i_2;
import i.i.a.b.a;
import app.progress.c;
import payco.core.e_2;
import payco.core.g_2;

import app.analytics.Tracker;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import j.b.c.f;
import j.b.c.k_2;
import j.b.c.o_2;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

/**
 * Application class that sets up the SDKs when the process starts and holds shared state for
 * activities. It is also the AdBrix deferred deep link listener, registered in onCreate.
 */
public class KyochonApplication extends b implements AdBrixRm.DeferredDeeplinkListener {

    /**
     * Assigned first thing in onCreate, before any SDK setup runs.
     */
    public static KyochonApplication instance;

    //==============================================================================================
    // 메인 변수
    //==============================================================================================
	public boolean initialized;
	public boolean udidReady;
	public boolean pluginDeferred;
	public c sessionCache;
    public Uri deeplinkUri;
    public ResponseAddr address;
    public ResponseStoreInfo storeInfo;
    public Uri deferredDeeplinkUri;

    public ArrayList<ResponseMenuInfo> menuInfoList;
    public String androidId = "";
    public ArrayList<ItemSearchBottomFilter> bottomFilterList = new ArrayList<>();
    public ArrayList<ItemSearchBottomFilter> bottomFilterSelectedList = new ArrayList<>();
    public ArrayList<ItemSearchBottomFilter> bottomFilterDraftList = new ArrayList<>();
    public ArrayList<ItemSearchBottomFilter> bottomFilterPendingList = new ArrayList<>();
    public ArrayList<ItemSearchBottomFilter> bottomFilterCachedList = new ArrayList<>();
    public boolean eventChecked = false;
    /**
     * Both bounds are exclusive and parsed as midnight in the device's default time zone. For
     * example, 2023.12.31 23:59 gives true and 2024.01.01 00:00 gives false. If parsing fails, the
     * result stays false.
     */
    public Boolean isEventPeriod() {
        String startDate = "2023.11.20";
        String endDate = "2024.01.01";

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


    public static Activity currentActivity;


    //==============================================================================================
    // 라이프 사이클
    //==============================================================================================
	@Override
	public void onCreate() {
        super.onCreate();
        instance = this;
        // The null check under the f.class lock keeps this setup from running twice.
        synchronized (f.class) {
            if (f.r == null) {
                if (o_2.c(this)) {
                    k_2.b(f.n);
                    k_2.a = true;
                }
                boolean deferInit = o_2.b(this);
                k_2.d("deferInitForPluginRuntime " + deferInit);
                // f.s always takes the new value, while f.q is written only when it is true, so a
                // true f.q is never reset to false here.
                f.s = deferInit;
                if (deferInit) {
                    f.q = deferInit;
                }
                o_2.a_4 = o_2.a(this);
                f.r = f.i(this, o_2.d(this));
                g_2.c1(f.r, this);
            }
        }

        currentActivity = null;

        // Settings.Secure.getString can return null, which replaces the "" default.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // KaKao ===========================================================================================
        String appKey = getString(R.string.kakao_app_key);
        // For example, app key "abc" gives the scheme "kakaoabc".
        String customScheme = "kakao" + appKey;
        ServerHosts hosts = new ServerHosts();
        ApprovalType approvalType = new ApprovalType();
        a.a_2 sdkType = a.a_2.KOTLIN;
        SdkIdentifier sdkIdentifier = new SdkIdentifier(null, 1);
        a.b = hosts;
        a.c = false;
        a.d = approvalType;
        a.a = new ApplicationContextInfo(this, appKey, customScheme, sdkType, sdkIdentifier);

        // PAYCO ===========================================================================================
        i.p.a.a.f.b paycoBuilder = new i.p.a.a.f.b();
        paycoBuilder.a_4 = "FRIENDS";
        paycoBuilder.b = getString(R.string.payco_client_id);
        paycoBuilder.c = getString(R.string.payco_secret_key);
        paycoBuilder.d = getString(R.string.app_name);
        Objects.requireNonNull(Tracker.getInstance());
        paycoBuilder.e = i.p.a.a.a.REAL;
        // Each of these three fields is checked before the config is built. If a check fails,
        // IllegalArgumentException propagates out of onCreate and app start is aborted. Fields d
        // and e are not checked.
        if (i.p.a.a.r.o_2.a(paycoBuilder.a_4)) {
            throw new IllegalArgumentException(String.format("Wrong arguments were passed to PaycoLoginManagerConfiguration:Check %1$s field",
                    "[serviceProviderCode]"));
        }
        if (i.p.a.a.r.o_2.a(paycoBuilder.b)) {
            throw new IllegalArgumentException(String.format("Wrong arguments were passed to PaycoLoginManagerConfiguration:Check %1$s field",
                    "[clientId]"));
        }
        if (i.p.a.a.r.o_2.a(paycoBuilder.c)) {
            throw new IllegalArgumentException(String.format("Wrong arguments were passed to PaycoLoginManagerConfiguration:Check %1$s field",
                    "[clientSecret]"));
        }
        i.p.a.a.f paycoConfig = new i.p.a.a.f(paycoBuilder, null);
        e_2 paycoManager = e_2.a();
        synchronized (paycoManager) {
            // Only the first config is kept, but k_2.b().c(this) runs on every call.
            if (paycoManager.a == null) {
                paycoManager.a = paycoConfig;
                Objects.requireNonNull(paycoManager.b);
            }
            i.p.a.a.j.k_2.b().c(this);
        }


        Objects.requireNonNull(Tracker.getInstance());
        Objects.requireNonNull(Tracker.getInstance());
        AbxActivityHelper.initializeSdk(this, "YOUR_ADBRIX_APP_KEY", "YOUR_ADBRIX_SECRET_KEY");
        registerActivityLifecycleCallbacks(new AbxActivityLifecycleCallbacks());
        AdBrixRm.setDeferredDeeplinkListener(this);

        //==========================================================================================
        // FCM
        //==========================================================================================
        if (AppUtils.isEmpty2(Prefs.getPushToken())) {

            FirebaseMessaging messaging;
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(i_2.b());
            }
            i.f.e.x.w.a instanceIdInternal = messaging.b;
            i.f.b.d.n.i_2 tokenTask;
            // The token Task comes from messaging.b when that is non-null. Otherwise it comes from
            // a task source completed by s on messaging.h.
            if (instanceIdInternal != null) {
                tokenTask = instanceIdInternal.b();
            } else {
                j_2 taskSource = new j_2<>();
                messaging.h.execute(new s(messaging, taskSource));
                tokenTask = taskSource.a;
            }
            tokenTask.b(new d<String>() {
                @Override
                public void a(i.f.b.d.n.i_2<String> task) {
                    // A failed task stores nothing.
                    if (!task.o()) {
                        return;
                    }

                    // The token is stored encrypted under "pref_push_token".
                    Prefs.putEncryptedString("pref_push_token", task.k());

                }
            });
        }

        //==========================================================================================
        // 광고 아이디 수집
        //==========================================================================================

        final String[] udid = {""};
        MobileAds.initialize(this, status -> {
        });


        // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so it
        // runs on its own HandlerThread, 1000 ms after onCreate.
        HandlerThread thread = new HandlerThread("getMakeId");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                AdvertisingIdClient.Info adInfo;

                // Any of these three exceptions leaves adInfo null, which falls back to the stored
                // or generated id below.
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (IOException e) {
                    e.printStackTrace();
                    adInfo = null;
                } catch (g_2 e) {
                    e.printStackTrace();
                    adInfo = null;
                } catch (h_2 e) {
                    e.printStackTrace();
                    adInfo = null;
                }

                SharedPreferences pref = getSharedPreferences("com.order.kyochonchicken.udid", MODE_PRIVATE);

                udid[0] = adInfo != null ? adInfo.getId() : null;

                // The order of preference is: a non-empty ad ID, which overwrites the stored
                // value; then the stored "udid"; then a new random UUID, saved so the same one is
                // reused on later launches.
                if (udid[0] == null || "".equals(udid[0])) {
                    udid[0] = pref.getString("udid", null);
                    if (udid[0] == null) {
                        udid[0] = UUID.randomUUID().toString();
                        pref.edit().putString("udid", udid[0]).apply();
                    }
                } else {
                    pref.edit().putString("udid", udid[0]).apply();
                }
            }
        }, 1000);


    }


    /**
     * The deep link passed in is ignored, and deferredDeeplinkUri is not set here.
     */
    @Override
    public void onReceiveDeferredDeeplink(String deeplink) {
    }

    @Override
    public void onTerminate() {
		super.onTerminate();
		
	}

}
