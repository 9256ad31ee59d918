/*
 * Static helpers shared across the app: date parsing and arithmetic, number, phone and price
 * formatting, input validation, dialog builders, deep-link routing and small view builders. Most
 * string checks go through isEmpty2, which treats null, JSONObject.NULL and blank text alike.
 * parseDate, formatDate and formatDateString create a new SimpleDateFormat per call with the
 * default locale and time zone, and turn null or unparseable input into null or "" instead of
 * throwing. createDeepLinkIntent is the one method with shared state: it consumes the deep-link
 * URI held on the application instance and may store it back.
 */
package app.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.coupon.CouponGiftRegistActivity;
import com.order.kyochonchicken.coupon.CouponMainActivity;
import com.order.kyochonchicken.event.EventDetailActivity;
import com.order.kyochonchicken.event.EventMainActivity;
import com.order.kyochonchicken.info.NoticeDetailActivity;
import com.order.kyochonchicken.info.NoticeMainActivity;
import com.order.kyochonchicken.intro.IntroActivity;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.menuinfo.MenuMainActivity;
import com.order.kyochonchicken.mypage.MobileGiftOrderDetailActivity;
import com.order.kyochonchicken.mypage.MyPageMainActivity;
import com.order.kyochonchicken.mypage.OrderListActivity;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.point.PointMainActivity;
import com.order.kyochonchicken.stamp.StampMainActivity;
import com.order.kyochonchicken.ui.CustomTextView;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import androidx.core.content.res.ResourcesCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Returns null both for a null date and for text the pattern cannot parse; DateFormat.parse
     * reads from the start of the text, so extra characters after a valid date do not cause a
     * failure.
     */
    public static Date parseDate(String date, String format) {
        if (date == null) {
            return null;
        }

        Date d = null;
        try {
            d = new SimpleDateFormat(format).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }

    /**
     * Form-encodes with UTF-8, so a space becomes "+" and "&" becomes "%26"; null is returned only
     * if UTF-8 were unsupported.
     */
    public static String urlEncode(String toEncode) {
        String ret = null;
        try {
            ret = URLEncoder.encode(toEncode, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return ret;
    }

    /**
     * decimal point가 들어간 문자열 copy하여 숫자로 변환하기
     * @param str
     */
    public static double parseDecimal(String str) {
        // Blank or null input yields 0 rather than an exception.
        if (AppUtils.isEmpty2(str)) {
            return 0;
        }

        int idx = str.indexOf(".");
        // Without a dot only plain digits are accepted: "12" gives 12.0, while "-5", "1e3" or " 7"
        // give 0.
        if (idx < 0) {
            // 그대로 파싱
            boolean isPattern = str.matches("\\d+(?:\\.\\d+)?");
            return isPattern ? Double.parseDouble(str) : 0;
        } else { // point가 포함되어 있는 경우
            String tmp = str.substring(idx + 1, str.length());
            // Keeps the first dot and drops every later one: "1.2.3" becomes "1.23" and parses to
            // 1.23. Double.parseDouble is more permissive than the digit pattern above, so "-1.5"
            // gives -1.5 and " 2.5 " gives 2.5.
            String modDoubleString = str.substring(0, idx + 1) + tmp.replace(".", ""); // 두 번째 이후 point 삭제
            // Other characters such as "1,000.5" or "1.1.0-beta" give 0, as without a dot.
            try {
                return Double.parseDouble(modDoubleString);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * 매개변수로 받은 날짜 형식을 이용하여 Date 객체로 변환하고,
     * {@code formatedDatePattern}에 지정한 날짜형식으로 변환하여 반환한다.
     * @param inputDate
     * @param inputFormat
     * @param formatedDatePattern
     * @return
     */
    public static String formatDateString(String inputDate, String inputFormat, String formatedDatePattern) {
        // An unparseable inputDate also ends as "" because parseDate returns null and formatDate
        // maps null to "".
        if (inputDate == null) {
            return "";
        }

        return AppUtils.formatDate(AppUtils.parseDate(inputDate, inputFormat), formatedDatePattern);
    }

    public static String formatPhoneNumber(String phone, boolean isRemoveDash) {
        if (AppUtils.isEmpty2(phone)) {
            return "";
        }
        StringBuilder formattedPhone = new StringBuilder();
        String phstr = phone.toString();

        // Every "+82" is replaced by "0", so "+821012345678" becomes "01012345678" and formats as
        // "010-1234-5678". The split is fixed at 3, 4 and the rest, so a ten-digit "0212345678"
        // becomes "021-2345-678", and input shorter than 7 characters after replacement makes
        // substring throw.
        phstr = phstr.replace("+82", "0");
        formattedPhone.append(phstr.substring(0, 3)).append("-")
                .append(phstr.substring(3, 7)).append("-")
                .append(phstr.substring(7));

        if (isRemoveDash) {
            return formattedPhone.toString().replaceAll("-", "");
        }
        return formattedPhone.toString();
    }

    public static <T> AlertDialog createAlertDialog(Context context, String title, T message, String cancelText
            , DialogInterface.OnClickListener cancelListener, String confirmText, DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialogTheme );
        builder.setTitle(title);
        // The message is cast to CharSequence, so T must be a CharSequence or null, otherwise this
        // throws ClassCastException.
        builder.setMessage((CharSequence) message);
        // The negative button is added only for a non-blank cancelText; the positive button is
        // always set.
        if (isEmpty2(cancelText) == false)
            builder.setNegativeButton(cancelText, cancelListener);
        builder.setPositiveButton(confirmText, confirmListener);

        return builder.create();
    }

    public static AlertDialog createConfirmDialog(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
        // Cancel uses a fixed Korean label and no listener, so it only dismisses; the given
        // listener runs on confirm.
        return createAlertDialog(context, null, message, "취소", null, context.getString(R.string.btn_confirm), listener);
    }

    public static app.progress.ProgressHud createLoadingDialog(Context context ) {
        ImageView imageView = new ImageView( context );
        imageView.setBackgroundResource( R.drawable.loading_animation );
        // The cast requires loading_animation to be a frame-animation drawable; the animation is
        // started here, before the view is handed to the HUD.
        AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getBackground();
        frameAnimation.start();

        app.progress.ProgressHud mProgressHud = new app.progress.ProgressHud( context );
        mProgressHud.dialog.setCustomView( imageView );
        mProgressHud.color = 0; // 배경색: 투명
        mProgressHud.dimAmount = 0.5f; // dim amount

        return mProgressHud;
    }

    public static AlertDialog createMessageDialog(Context context, String message) {
        // Single-button variant with no title and no cancel button; tapping confirm just closes
        // the dialog.
        return createAlertDialog(context, null, message, null, null, context.getString(R.string.btn_confirm), null);
    }

    /**
     * Same as createMessageDialog but runs l when confirm is tapped.
     */
    public static AlertDialog createMessageDialogWithListener(Context context, String message, DialogInterface.OnClickListener l) {
        return createAlertDialog(context, null, message, null, null, context.getString(R.string.btn_confirm), l);
    }

    /**
     * 전달받은 Date 객체를 복사하여 amount 만큼 field에 더하여 결과를 반환한다.
     * field: 'Y' 년, 'M' 월, 'm' 분, 'S' 초, 그 외에는 일
     * @param date
     * @param amount
     * @param field
     * @return
     */
    public static Date addToDate(Date date, int amount, char field) {
        // Every case assigns f, so the initial SECOND is never used. The letter is case-sensitive:
        // 'm' adds minutes but 'M' months, and any unlisted letter such as 'd' or 's' adds days.
        int f = Calendar.SECOND;
        switch (field) {
            case 'M':
                f = Calendar.MONTH;
                break;
            case 'Y':
                f = Calendar.YEAR;
                break;
            case 'm':
                f = Calendar.MINUTE;
                break;
            case 'S':
                f = Calendar.SECOND;
                break;
            case 'D':
            default:
                f = Calendar.DAY_OF_YEAR;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.add carries into larger fields and clamps the day: the 31st plus one 'M' lands
        // on the last day of a 30-day month, and a negative amount moves backwards.
        cal.add(f, amount);
        return cal.getTime();
    }

    /**
     * 날짜, 시간 포맷 문자열을 반환한다. (yyyy-MM-dd HH:mm:ss)
     * @param date
     * @return
     */
    public static String formatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * 두 날짜의 차이를 반환, diffDate가 null 인경우 현재 시간(new Date())와 비교한다.
     * @param baseDate
     * @param diffDate
     * @param field 'M':minute, 'H':hour, 'D':day, 그 외에는 초
     * @return
     */
    public static long getTimeDifference(Date baseDate, Date diffDate, char field) {
        // A null diffDate means now; baseDate must not be null. The result is positive when
        // diffDate is later.
        if (diffDate == null) {
            diffDate = new Date();
        }

        // Milliseconds are truncated to whole seconds first, then each unit divides again,
        // truncating toward zero: a 5,400-second gap gives 90 for 'M' and 1 for 'H', and -89
        // seconds gives -1 for 'M'. 'M' means minutes here but months in addToDate.
        long diffInSecs = (diffDate.getTime() - baseDate.getTime()) / 1000;

        if (field == 'M') {
            diffInSecs = diffInSecs / 60;
        } else if (field == 'H') {
            diffInSecs = diffInSecs / 60 / 60;
        } else if (field == 'D') {
            diffInSecs = diffInSecs / 60 / 60 / 24;
        }

        return diffInSecs;
    }

    public static int dpToPx(Context cxt, float dp) {
        // The float result is truncated, not rounded: at density 2.625, 8dp is 21.0 px and 3dp is
        // 7.875, which becomes 7.
        return (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, cxt.getResources().getDisplayMetrics());
    }

    /**
     * Returns null only when no deep link is pending; otherwise it always returns an intent,
     * falling back to IntroActivity for unknown paths.
     */
    public static Intent createDeepLinkIntent(Context context) {
        Intent deepLinkIntent = null;
        Uri deeplinkUri = KyochonApplication.instance.deeplinkUri;

        if (deeplinkUri == null) {
            return null;
        }

        // Cleared before routing so each URI is consumed once; only the login branch below may put
        // it back.
        KyochonApplication.instance.deeplinkUri = null; //딥링크 정보 초기화
        String path = deeplinkUri.getPath();
        // Every branch that needs a target reads the single "idx" query parameter, which is null
        // when absent.
        String query = deeplinkUri.getQueryParameter("idx");
        boolean isLogin = Prefs.isLoggedIn();

        // Checked first: a logged-out user always goes to the login screen whatever the path, and
        // the stored login flag is set to false.
        if ("/login".equalsIgnoreCase(path) || !isLogin) { // 딥 링크 정보 저장 후 로그인 화면으로
            Prefs.putBoolean("pref_login_status", false);
            deepLinkIntent = new Intent(context, LoginActivity.class);
            // An explicit /login link is consumed; any other link is kept on the application
            // instance so a later call can route it after login.
            if (!"/login".equalsIgnoreCase(path)) {
                KyochonApplication.instance.deeplinkUri = deeplinkUri;
            }

        } else if ("/main".equalsIgnoreCase(path)) {
            deepLinkIntent = new Intent(context, MainActivity.class);

        } else if ("/menu".equalsIgnoreCase(path)) {
            if (isEmpty2(query)) {
                deepLinkIntent = new Intent(context, MenuMainActivity.class);
            } else {
                deepLinkIntent = new Intent(context, MenuDetailActivity.class);
                // A non-blank idx is passed through as a string item id, with no numeric check.
                deepLinkIntent.putExtra("intentKeyItemId", query);
            }

        } else if ("/stamp".equalsIgnoreCase(path)) {
            deepLinkIntent = new Intent(context, StampMainActivity.class);

        } else if ("/event_coupon".equalsIgnoreCase(path)) { //쿠폰 번호 입력 화면
            deepLinkIntent = new Intent(context, CouponGiftRegistActivity.class);
            // Unlike the other branches this tests only null and "", so a whitespace-only idx is
            // still passed as the coupon extra.
            if (query != null && !query.equals("")) {
                deepLinkIntent.putExtra("coupon", query);
            }

        } else if ("/event".equalsIgnoreCase(path)) {
            if (isEmpty2(query)) {
                deepLinkIntent = new Intent(context, EventMainActivity.class);
                deepLinkIntent.putExtra("tabIndex", 0);
            } else {
                deepLinkIntent = new Intent(context, EventDetailActivity.class);
                // For /event and /notice, a non-numeric idx falls back to the list screen.
                try {
                    // For example idx "12" opens the detail screen with keyId 12L.
                    deepLinkIntent.putExtra("keyId", Long.parseLong(query));
                } catch (NumberFormatException e) {
                    deepLinkIntent = new Intent(context, EventMainActivity.class);
                    deepLinkIntent.putExtra("tabIndex", 0);
                }
            }

        } else if ("/coupon".equalsIgnoreCase(path)) {
            deepLinkIntent = new Intent(context, CouponMainActivity.class);

        } else if ("/gift".equalsIgnoreCase(path)) {
            if (isEmpty2(query)) {
                // Gift and order links share OrderListActivity when no idx is given: tab index 1
                // for gifts, 0 for orders.
                deepLinkIntent = new Intent(context, OrderListActivity.class);
                deepLinkIntent.putExtra("intentKeyTabIndex", 1);
            } else {
                deepLinkIntent = new Intent(context, MobileGiftOrderDetailActivity.class);
                deepLinkIntent.putExtra("orderNo", query);
            }

        } else if ("/point".equalsIgnoreCase(path)) {
            deepLinkIntent = new Intent(context, PointMainActivity.class);

        } else if ("/mypage".equalsIgnoreCase(path)) {
            deepLinkIntent = new Intent(context, MyPageMainActivity.class);

        } else if ("/order".equalsIgnoreCase(path)) {
            if (isEmpty2(query)) {
                deepLinkIntent = new Intent(context, OrderListActivity.class);
                deepLinkIntent.putExtra("intentKeyTabIndex", 0);
            } else {
                // A non-blank idx becomes the orderNo for the web view activity, opened with type
                // 9.
                deepLinkIntent = new Intent(context, PaycoWebviewActivity.class);
                deepLinkIntent.putExtra("type", 9);
                deepLinkIntent.putExtra("orderNo", query);
            }

        } else if ("/notice".equalsIgnoreCase(path)) {
            if (isEmpty2(query)) {
                deepLinkIntent = new Intent(context, NoticeMainActivity.class);
            } else {
                deepLinkIntent = new Intent(context, NoticeDetailActivity.class);
                try {
                    deepLinkIntent.putExtra("keyId", Long.parseLong(query));
                } catch (NumberFormatException e) {
                    deepLinkIntent = new Intent(context, NoticeMainActivity.class);
                }
            }

        } else if ("/packaging".equalsIgnoreCase(path)) {
            // /packaging and /delivery both open OrderMainActivity, differing only in tab index 1
            // versus 0.
            deepLinkIntent = new Intent(context, OrderMainActivity.class);
            deepLinkIntent.putExtra("intentKeyTabIndex", 1);

        } else if ("/delivery".equalsIgnoreCase(path)) {
            deepLinkIntent = new Intent(context, OrderMainActivity.class);
            deepLinkIntent.putExtra("intentKeyTabIndex", 0);

        } else { // 그 외 미정의 딥 링크는 Intro 화면으로
            // Also reached by a logged-in user when the URI has no path, since
            // equalsIgnoreCase(null) is false for every literal.
            deepLinkIntent = new Intent(context, IntroActivity.class);
        }

        return deepLinkIntent;
    }

    public static int getResourceId(Context context, String pVariageName) {
        // Looks up a view id resource by name in the app's own package; getIdentifier returns 0
        // when no such id exists.
        return context.getResources().getIdentifier(pVariageName, "id", context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * 앱 버전
     * @param context
     * @return
     */
    public static String getAppVersion(Context context) {
        String versionName = null;
        String packageName = context.getPackageName();
        try {
            // Returns null when the package info lookup throws; versionName itself can also be
            // null if the manifest sets none.
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return versionName;
    }

    /**
     * null and JSONObject.NULL count as empty, as do whitespace-only strings and an empty Map,
     * List, Object[] or JSONArray. Any other non-null value, including an empty Set or a primitive array, is
     * not empty.
     */
    public static boolean isEmpty2(@Nullable Object object) {
        if (object != null && object != JSONObject.NULL) { // null 확인

            if (object instanceof String) {
                // String.trim removes only characters at or below U+0020, so a string of
                // non-breaking or full-width spaces counts as not empty.
                return ((String) object).trim().length() == 0;
            } else if (object instanceof Map) {
                return ((Map) object).isEmpty();
            } else if (object instanceof List) {
                return ((List) object).isEmpty();
            } else if (object instanceof Object[]) {
                return ((Object[]) object).length == 0;
            } else if (object instanceof JSONArray) {
                return ((JSONArray) object).length() == 0;
            }
        } else { // null 인 경우 true
            return true;
        }
        return false;
    }

    public static boolean isEmulator() {
        // && binds tighter than ||, so BRAND and DEVICE must both start with "generic" together,
        // while each other test alone returns true. The plain "sdk" test on PRODUCT already covers
        // the longer sdk-containing names after it.
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                ||Build.PRODUCT.contains("sdk_google")
                ||Build.PRODUCT.contains("google_sdk")
                ||Build.PRODUCT.contains("sdk")
                ||Build.PRODUCT.contains("sdk_x86")
                ||Build.PRODUCT.contains("vbox86p")
                ||Build.PRODUCT.contains("emulator")
                ||Build.PRODUCT.contains("simulator");
    }

    /**
     * JSONObject 의 특정 필드 존재 여부 확인 및 값이 null 이 아닌지 확인
     */
    public static boolean hasValue(JSONObject jsonObject, String key) {
        try {
            // A key present with a JSON null value is stored as JSONObject.NULL, so it yields
            // false just like a missing key.
            if (jsonObject.has(key) && ((jsonObject.get(key) != null) && jsonObject.get(key) != JSONObject.NULL)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isValidMobileNumber(String phoneNumber) {
        // Accepts prefixes 010, 011 and 016 to 019, then a 3- or 4-digit and a 4-digit group,
        // separated by any run of dashes, spaces or (after the prefix only) ')', possibly none:
        // "010-1234-5678", "01012345678" and "010)123 4567" all match, "02-1234-5678" does not.
        // The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^\\s*(010|011|016|017|018|019)(-|\\)|\\s)*(\\d{3,4})(-|\\s)*(\\d{4})\\s*$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * 이메일 패턴 체크
     * @param target
     * @return
     */
    public final static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty rejects null and zero length; whitespace-only input reaches the
        // pattern and fails there.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static String formatPrice(long price, String unit) {
        // Groups every three digits with the default locale's separator: 15000 with unit "원" gives
        // "15,000원", and 12345678901 gives "12,345,678,901"; a blank unit adds nothing.
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        return decimalFormat.format(price) + (isEmpty2(unit) ? "" : unit);
    }

    public static String formatPriceFromString(String price, String unit) {
        // Blank input counts as 0; any other text must suit Integer.parseInt, so "1,000" or values
        // above 2147483647 throw NumberFormatException.
        return formatPrice(Integer.parseInt(isEmpty2(price) ? "0" : price), unit);
    }

    public static void makeBrowsable(Intent intent) {
        // Adds the browsable category and clears any explicit component and selector, so the
        // intent resolves only by action, data and categories.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    public static void showStars(Context context, LinearLayout layout, String tierType, boolean isWhite) {
        // Existing children are removed first, so repeated calls replace the stars rather than add
        // to them.
        layout.removeAllViews();

        // Tier names match case-insensitively: WELCOME 1 star, VIP 2, KING 3; null or any other
        // tier still shows 1.
        int starCount = 1;
        if ("WELCOME".equalsIgnoreCase(tierType)) {
            starCount = 1;
        } else if ("VIP".equalsIgnoreCase(tierType)) {
            starCount = 2;
        } else if ("KING".equalsIgnoreCase(tierType)) {
            starCount = 3;
        }
        for(int i =0; i<starCount; i++){
            ImageView img_star = new ImageView(context);
            img_star.setImageResource(isWhite ? R.drawable.icon_star_white : R.drawable.icon_star);
            // The tint is applied only to non-white stars on API 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isWhite) {
                img_star.setImageTintList(context.getResources().getColorStateList(android.R.color.black, null));
            }
            img_star.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            layout.addView(img_star);
        }
    }

    /**
     * 줄 구분자(line.separator)를 이용해 한줄씩 리스트형태로 그린다.
     * - 로 시작하는 줄은 앞에 '-' 를 따로 표시한다.
     */
    public static void showBulletPoints(Context context, LinearLayout layout, String text, @ColorRes int textColor) {
        layout.removeAllViews();
        // Splits on the system line separator, which split treats as a regex; lines that are blank
        // after trimming are skipped.
        String delimiter = System.getProperty("line.separator");
        String[] items = text.split(delimiter);
        int leftMargin = AppUtils.dpToPx(context, 8);
        int topMargin = AppUtils.dpToPx(context, 3);
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            if (isEmpty2(item)) {
                continue;
            }

            LinearLayout lnBulletGroup = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 3dp top margin goes on dash lines other than the first raw line; i counts
            // skipped blank lines too, so a dash line after a leading blank line still gets it.
            if (item.indexOf('-') == 0 && i > 0) {
                params.setMargins(0, topMargin, 0, 0);
            }
            lnBulletGroup.setLayoutParams(params);
            Typeface typefaceMedium = ResourcesCompat.getFont(context, R.font.notosans_kr_regular);

            CustomTextView tvBullet = new CustomTextView(context);
            tvBullet.setIncludeFontPadding(false);
            // Every row gets the fixed 8dp bullet column, empty for lines without a dash, so all
            // text starts at the same indent.
            tvBullet.setLayoutParams(new LinearLayout.LayoutParams(leftMargin, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (item.indexOf('-') == 0) {
                tvBullet.setText("-");
            }
            tvBullet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvBullet.setTextColor(context.getResources().getColor(textColor));
            tvBullet.setTypeface(typefaceMedium);
            lnBulletGroup.addView(tvBullet);

            if (item.indexOf('-') == 0) {
                // The dash moves to the bullet column: "- pay later" renders as "-" then "pay
                // later".
                item = item.substring(1).trim(); // '-' 제거
            }

            CustomTextView report = new CustomTextView(context);
            report.setIncludeFontPadding(false);
            // Weight 1 lets the text take the remaining row width beside the bullet column.
            report.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            report.setText(item);
            report.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            report.setTextColor(context.getResources().getColor(textColor));
            report.setTypeface(typefaceMedium);
            lnBulletGroup.addView(report);

            layout.addView(lnBulletGroup);
        }
    }
}
