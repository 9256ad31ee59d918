/*
 * Hosts a payment page in a WebView, configured by the "payType" and "payUrl" intent extras, and
 * hands steps the page cannot do itself to external apps through JavaScript bridges and URL
 * interception. For the KCP_MOB type, launchAcnt starts an external app for a result;
 * onActivityResult stores the returned code and value, and onResume passes them to the page once
 * bankPayPending is set. For the KCP_APP type, launchMISP sets payState to 2 before leaving the
 * app, and onRestart then reads application.deferredDeeplinkUri to load the result page. handleUrl
 * decides between an app, a store page or a toast, and the WebViewClient routes non-https and
 * download links to it.
 */
package com.order.kyochonchicken.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.webview.InstallStoreListener;
import app.webview.PaymentToastListener;
import app.link.SchemeLinkActivity;
import app.net.http.ApiTask;
import app.prefs.AppUtils;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Objects;

public class PaymentWebviewActivity extends MainDrawerActivity {

  public static final int DEFAULT_VALUE = 0;

  public KyochonApplication application;

  public WebView webView;

  /**
   * Throws NullPointerException while the activity is being built if Tracker.getInstance() returns
   * null.
   */
  public PaymentWebviewActivity() {
    Objects.requireNonNull(Tracker.getInstance());
    Objects.requireNonNull(Tracker.getInstance());
  }

  /**
   * Only PAY_TYPE_KCP_APP (1) and PAY_TYPE_KCP_MOB (2) keep the activity open, and the value
   * selects the settings, bridges, dialog text and lifecycle handling used below.
   */
  public int payType;

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);

    setContentView(R.layout.activity_payment_webview);

    application = KyochonApplication.instance;

    Intent i = getIntent();
    // The default 0 matches neither type, so an intent without this extra reaches finish().
    payType = i.getIntExtra("payType", 0);
    if (payType != PAY_TYPE_KCP_APP && payType != PAY_TYPE_KCP_MOB) {
      finish();
    }
    String payUrl = i.getStringExtra("payUrl");
    if (AppUtils.isEmpty2(payUrl)) {
      finish();
    }

    initViews(this, false, getString(R.string.title_pay));

    webView = (WebView) findViewById(R.id.web_view);
    // Remote debugging of page contents is switched on only when the app is built debuggable.
    WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    webView.setVerticalScrollBarEnabled(true);

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setSavePassword(false);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);

    // KCP_APP gets default caching and DOM storage; KCP_MOB turns off multiple-window support, so
    // pages that ask for a new window load into this one.
    if (payType == PAY_TYPE_KCP_APP) {
      settings.setCacheMode(WebSettings.LOAD_DEFAULT);
      settings.setDomStorageEnabled(true);
    } else {
      settings.setSupportMultipleWindows(false);
    }
    // The "KCPPayApp" bridge is registered for both types, but the PayPin and confirm bridges only
    // for KCP_APP.
    webView.addJavascriptInterface(new BankPayBridge(), "KCPPayApp");
    if (payType == PAY_TYPE_KCP_APP) {
      webView.addJavascriptInterface(new PaypinInfoBridge(), "KCPPayPinInfo");
      webView.addJavascriptInterface(new ConfirmBridge(), "KCPPayPinRet");
    }

    webView.setWebChromeClient(new WebChromeClient());
    webView.setWebViewClient(new PaymentWebViewClient());
    webView.loadUrl(payUrl);
  }

  /**
   * 계좌이체결제 완료 후, 결과를 수신받기 위한 처리
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The request code is not checked, so any result that carries extras replaces the stored code
    // and value; a result without extras keeps the previous ones.
    if (data != null && data.getExtras() != null) {
      data.getExtras().getString("bankpay_code");
      data.getExtras().getString("bankpay_value");
      bankPayCode = data.getExtras().getString("bankpay_code");
      bankPayValue = data.getExtras().getString("bankpay_value");
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public Dialog onCreateDialog(int id) {
    AlertDialog dialog;
    // Both branches build the same non-cancelable two-button dialog whose buttons only dismiss it;
    // they differ only in their text.
    if (payType == PAY_TYPE_KCP_APP) {
      super.onCreateDialog(id);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("???");
      builder.setMessage("?????? ??????????.\n?????\u00f0??????");
      builder.setCancelable(false);
      builder.setPositiveButton("??", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int which) {
          di.dismiss();
        }
      });
      builder.setNegativeButton("????", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int which) {
          di.dismiss();
        }
      });
      dialog = builder.create();
    } else {
      super.onCreateDialog(id);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("\ufffd\ufffd\ufffd");
      builder.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0534\u03f4\ufffd.\n\ufffd\ufffd\ufffd\ufffd\u03fd\u00f0\u06bd\ufffd\ufffd\u03f1\ufffd?");
      builder.setCancelable(false);
      builder.setPositiveButton("\ufffd\ufffd", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int which) {
          di.dismiss();
        }
      });
      builder.setNegativeButton("\ufffd\u01b4\u03ff\ufffd", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int which) {
          di.dismiss();
        }
      });
      dialog = builder.create();
    }
    return dialog;
  }

  @Override
  public void onRestart() {
    if (payType == PAY_TYPE_KCP_APP) {
      super.onRestart();
      // ISP 결과 확인
      Uri uri = application.deferredDeeplinkUri;
      // A missing "isp_res_cd" counts as an empty string, so only an exact "0000" loads the result
      // page with the link's "a" parameter.
      if (uri != null && (uri.getQueryParameter("isp_res_cd") == null ? "" : uri.getQueryParameter("isp_res_cd"))
              .equals("0000")) {
        Objects.requireNonNull(Tracker.getInstance());
        webView.loadUrl(ApiTask.serverUrl("http://pay.kcp.co.kr") + "/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp?result=OK&a="
                + uri.getQueryParameter("a"));
      }
      // payState is 2 only after launchMISP has opened an external app; setting it to 3 below
      // keeps the approval from being handled twice.
      if (payState == 2) {
        try {
          Uri approvalUri = application.deferredDeeplinkUri;
          if (approvalUri != null) {
            payState = 3;
            String approvalKey = approvalUri.getQueryParameter("approval_key");
            if (approvalKey != null) {
              approvalKey.length();
            }
            // approval_key의 마지막 4자리가 결과 코드
            String resultCode = approvalKey.substring(approvalKey.length() - 4);
            if (resultCode.equals("0000")) {
              String key = approvalKey.substring(0, approvalKey.length() - 4);
              StringBuilder builder = new StringBuilder();
              Objects.requireNonNull(Tracker.getInstance());
              webView.loadUrl(builder.append(ApiTask.serverUrl("https://smpay.kcp.co.kr"))
                      .append("/app.do?ActionResult=app&AppUrl=paysample&approval_key=").append(key)
                      .toString());
            } else {
              resultCode.equals("3001");
            }
          }
        } catch (Exception e) {
          e.toString();
        }
        // Cleared whether or not the approval loaded, so ConfirmBridge answers "false" until the
        // flag is set again.
        application.eventChecked = false;
      }
      // Cleared on every KCP_APP restart so the same link is not processed again on a later
      // return.
      application.deferredDeeplinkUri = null;
    } else {
      super.onRestart();
    }
  }

  @Override
  public void onResume() {
    if (payType == PAY_TYPE_KCP_MOB) {
      super.onResume();
      // Cleared before the call so the code and value reach the page once per launchAcnt.
      if (bankPayPending) {
        bankPayPending = false;
        try {
          webView.loadUrl("javascript:KCP_App_script('" + escapeJsString(bankPayCode) + "','"
                  + escapeJsString(bankPayValue) + "')");
        } catch (Exception e) {
          e.getMessage();
        }
      }
    } else {
      super.onResume();
    }
  }

  /* 자바스크립트 문자열 리터럴 안에 넣을 값을 이스케이프한다. */
  private static String escapeJsString(String value) {
    // The caller wraps the result in single quotes, so a null value reaches the page as the string
    // 'null'.
    if (value == null) {
      return "null";
    }
    // Backslashes are doubled first so the ones added for quotes and line breaks are not doubled
    // again; for example it'x becomes it\'x.
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
  }

  /* paypin 연동에 필요한 파라미터 */
  public class PaypinInfoBridge {
    @JavascriptInterface
    public void getPaypinInfo(final String url) {
      // Bridge methods are called off the main thread, so dialogs and activity starts are posted
      // to the handler created with the activity.
      handler.post(new Runnable() {
        @Override
        public void run() {
          // PayPin 실행가능 여부에 따른 처리
          PackageManager mPack = getPackageManager();
          List<ApplicationInfo> mApp = mPack.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
          boolean bAPackageInstalled = false;
          for (ApplicationInfo appinfo : mApp) {
            // A substring match, so any installed package whose name contains this text counts as
            // present.
            if (appinfo.packageName.indexOf("com.skp.android.paypin") > -1) {
              bAPackageInstalled = true;
              break;
            }
          }
          if (!bAPackageInstalled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("???");
            builder.setMessage("PayPin ???\u00f8???????? ?????? ???? ??????. \n????? ???? ???? ?? ?????.\n???? ?????? ?????? ??? ????.");
            builder.setCancelable(false);
            builder.setPositiveButton("???", new InstallStoreListener(PaypinInfoBridge.this));
            builder.setNegativeButton("???", new PaymentToastListener(PaypinInfoBridge.this));
            builder.create().show();
          } else {
            // With the app present, the URL goes through the same routing used for intercepted
            // links.
            handleUrl(url);
          }
        }
      });
    }

    /**
     * Lets the dialog listeners reach the activity through the bridge passed to them.
     */
    public final PaymentWebviewActivity getActivity() {
      return PaymentWebviewActivity.this;
    }

  }

  public class ConfirmBridge {
    @JavascriptInterface
    public String getConfirm() {
      // Reports a set flag once and clears it, so two calls in a row answer "true" and then
      // "false".
      if (application.eventChecked) {
        application.eventChecked = false;
        return "true";
      }
      return "false";
    }
  }

  public boolean bankPayPending = false;
  public String bankPayCode = "";
  public String bankPayValue = "";

  private static final int PAY_TYPE_KCP_APP = 1;
  private static final int PAY_TYPE_KCP_MOB = 2;

  /**
   * Exposed to page scripts as "KCPPayApp" for both pay types.
   */
  public class BankPayBridge {
    @JavascriptInterface
    public void launchAcnt(final String requestInfo) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Intent i = new Intent(Intent.ACTION_MAIN);
          i.setComponent(new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity"));
          i.putExtra("requestInfo", requestInfo);
          // Request code 1; the flag is set on the same main-thread step, so the onResume that
          // follows the app's return sees it.
          startActivityForResult(i, 1);
          bankPayPending = true;
        }
      });
    }

    @JavascriptInterface
    public void launchMISP(final String url) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          // ISP 설치여부 확인
          PackageManager mPack = getPackageManager();
          List<ApplicationInfo> mApp = mPack.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
          boolean bAPackageInstalled = false;
          // The literal "Install" skips the search, leaves the flag false and so opens the store
          // page.
          if (!url.equals("Install")) {
            for (ApplicationInfo appinfo : mApp) {

              // System apps are skipped, so only a user-installed copy of the package counts.
              if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // Ignore system apps.
              } else if (appinfo.packageName.indexOf("kvp.jjy.MispAndroid") > -1) {
                bAPackageInstalled = true;
                break;
              }
            }
          }
          String installURI = "Install";
          if (!bAPackageInstalled) {
            installURI = "market://details?id=kvp.jjy.MispAndroid320";
          }
          // With the app found, installURI stays "Install" and the page's own URL is opened
          // instead of the store link.
          Intent littleURLIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse((!installURI.equals("Install")) ? installURI : url));
          littleURLIntent2.addCategory(Intent.CATEGORY_BROWSABLE);
          littleURLIntent2.setComponent(null);
          littleURLIntent2.setSelector(null);

          // Tells onRestart to look for an approval_key when the user comes back.
          payState = 2;
          startActivity(littleURLIntent2);
        }
      });
    }

  }

  public Handler handler = new Handler();

  public int payState = 1;

  public final boolean handleUrl(String url) {
    if (url.startsWith("intent")) {
      Intent intent = null;
      try {
        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
      } catch (URISyntaxException ex) {
        Log.getStackTraceString(ex);
        return false;
      }
      ResolveInfo info = PaymentWebviewActivity.this.getPackageManager().resolveActivity(intent, 0);
      // Only when no activity resolves and the intent names a package is the store search opened;
      // with no package it falls through to the data URI.
      if (info == null) {
        String packageName = intent.getPackage();
        if (packageName != null) {
          // View Google Play for package
          intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.setComponent(null);
          intent.setSelector(null);
          startActivity(intent);
          return true;
        }
      }
      Intent littleURLIntent2 = null;
      // Only the parsed intent's data URI is reused, as a browsable VIEW intent with component and
      // selector cleared.
      littleURLIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
      littleURLIntent2.addCategory(Intent.CATEGORY_BROWSABLE);
      littleURLIntent2.setComponent(null);
      littleURLIntent2.setSelector(null);
      try {
        startActivity(littleURLIntent2);
      } catch (ActivityNotFoundException ex) {
        Log.getStackTraceString(ex);
        return false;
      }
    } else {
      if (url.startsWith("mpocket.online.ansimclick")) {
        PackageManager mPack = PaymentWebviewActivity.this.getPackageManager();
        List<ApplicationInfo> mApp = mPack.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        boolean bAPackageInstalled = false;
        for (ApplicationInfo appinfo : mApp) {

          if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            // Ignore system apps.
          } else if (appinfo.packageName.indexOf("kr.co.samsungcard.mpocket") > -1) {
            bAPackageInstalled = true; // 설치되었으면 true
            break;
          }
        }
        // Without the app a toast is shown and the store page is opened instead of the URL.
        if (!bAPackageInstalled) { // 설치가 되어있지 않으면
          String installURI = "market://details?id=kr.co.samsungcard.mpocket";
          Toast.makeText(this, "?????? ??? ?? ??? ????? ?????.", Toast.LENGTH_LONG).show();

          // 전자결제 설치 화면으로 이동한다.
          Intent littleURLIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse((!installURI.equals("Install")) ? installURI : url));
          littleURLIntent2.addCategory(Intent.CATEGORY_BROWSABLE);
          littleURLIntent2.setComponent(null);
          littleURLIntent2.setSelector(null);

          startActivity(littleURLIntent2);
          return true;
        }
      }

      // Any other URL is offered to whatever app handles it as a browsable VIEW.
      try {
        Intent littleURLIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        littleURLIntent2.addCategory(Intent.CATEGORY_BROWSABLE);
        littleURLIntent2.setComponent(null);
        littleURLIntent2.setSelector(null);
        startActivity(littleURLIntent2);
      } catch (Exception e) // SKT Tstore가 설치하지 않은 사용자를 위한 예외처리(처리할 수 없는 url를 호출한다.)
      {
        Toast.makeText(this, "??? ?????? ????? ?????.", Toast.LENGTH_LONG).show();
        if (url.contains("tstore://"))
          return false;
      }
    }
    return true;
  }

  /**
   * Decides for each navigation whether the WebView loads it, an app opens it or the activity
   * finishes.
   */
  public class PaymentWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true drops the navigation, so blank pages never replace the payment page.
      if (url == null || url.equals("about:blank")) {
        return true;
      }

      // Non-https URLs other than the market and bank-pay schemes tested next fall to mailto/tel,
      // this app's own scheme, or handleUrl.
      if (!url.startsWith("https://")) {
        if (!url.contains("market://") && !url.contains("kftc-bankpay://")) {
          if (url.startsWith("mailto:")) {
            // Returning false lets the WebView handle mailto and tel links itself.
            return false;
          }
          if (url.startsWith("tel:")) {
            return false;
          }
          if (url.startsWith(Tracker.getInstance().getSchemeUrl(context))) {
            // 결제 결과 응답 처리
            Uri u = Uri.parse(url);
            // RESULT_OK is set either way; a status other than pay_ok adds the message as
            // "resultMsg", for example status=fail&message=x gives resultMsg "x".
            if ("/pay_result".equals(u.getPath())) {
              String status = u.getQueryParameter("status");
              Intent intent = new Intent();

              if(!"pay_ok".equalsIgnoreCase(status))
              {
                String message = u.getQueryParameter("message");
                intent.putExtra("resultMsg", message);
              }
              setResult(RESULT_OK, intent);

            }
            else
            {// 딥링크 처리
              // Any other path of the app's scheme is handed to SchemeLinkActivity as a deep link
              // before this activity finishes.
              Intent applicationIntent = new Intent(context, SchemeLinkActivity.class);
              applicationIntent.setData(u);
              startActivity(applicationIntent);
            }
            finish();
            return true;
          }
          return PaymentWebviewActivity.this.handleUrl(url);
        }

        Intent intent = null;
        try {
          intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
        }

        AppUtils.makeBrowsable(intent);

        try {
          // Request code -1 asks for no result; if no activity starts or none is found, false lets
          // the WebView load the URL.
          if (startActivityIfNeeded(intent, -1)) {
            return true;
          }
        } catch (ActivityNotFoundException e) {
        }
        return false;
      } else {
        // 마켓 및 다운로드 링크는 외부 앱으로 연다.
        if (url.contains("play.google.com") || url.contains("market.android.com")
                || url.contains("m.ahnlab.com/kr/site/download") || url.endsWith(".apk")) {
          return handleUrl(url);
        }
        view.loadUrl(url);
      }

      return true;
    }
  }
}
