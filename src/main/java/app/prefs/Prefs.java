/*
 * Wraps one private SharedPreferences file in static helpers; the preferences object and a single
 * editor are created on first use and then shared by every caller. Each put method commits
 * synchronously. Account and push-token strings are AES-encrypted on write and decrypted on read
 * through AppHelpersKt. Booleans, ints and the intro-popup end time are stored as given.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.progress.AppHelpersKt;

import com.order.kyochonchicken.base.KyochonApplication;

public class Prefs {

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            // The application instance must exist before the first call, because the file is
            // opened from it.
            preferences = KyochonApplication.instance.getSharedPreferences("pref_kyochon", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        return editor;
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Absent keys read as false, so isLoggedIn stays false until the login flag has been stored.
     */
    public static boolean getBoolean2(String key) {
        SharedPreferences preferences = getPreferences();
        return preferences.getBoolean(key, false);
    }

    public static void putEncryptedString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        // A value that AppUtils.isEmpty2 reports as empty removes the key instead of storing an
        // encrypted empty string, so a later read returns the "" default.
        if (AppUtils.isEmpty2(value)) {
            editor.remove(key);
        } else {
            editor.putString(key, AppHelpersKt.encryptAes(value, "<AES256_PREFERENCE_KEY_32_BYTES>", "<IV_16_BYTES___>"));
        }
        editor.commit();
    }

    public static String getEncryptedString(String key) {
        SharedPreferences preferences = getPreferences();
        String tempValue = preferences.getString(key, "");
        // Missing or empty entries return "" without calling decryptAes; any other value is
        // decrypted with the same key and IV that were used on write.
        return !AppUtils.isEmpty2(tempValue) ? AppHelpersKt.decryptAes(tempValue, "<AES256_PREFERENCE_KEY_32_BYTES>", "<IV_16_BYTES___>") : "";
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * PAYCO 계정정보
     *
     */

    public static String getPaycoAccessTokenNo() {
        // Each account getter reads its own key through getEncryptedString, so an absent value
        // comes back as an empty string.
        return Prefs.getEncryptedString("pref_payco_access_token_no");
    }

    public static String getPaycoGradeNm() {
        return Prefs.getEncryptedString("pref_payco_grade_nm");
    }

    public static String getPaycoMemberNm() {
        return Prefs.getEncryptedString("pref_payco_member_nm");
    }

    public static String getPaycoMemberNo() {
        return Prefs.getEncryptedString("pref_payco_member_no");
    }

    public static String getPaycoMemberPhoneNo() {
        return Prefs.getEncryptedString("pref_payco_member_phone_no");
    }

    /**
     * 푸시 토큰값
     *
     */

    public static String getPushToken() {
        return Prefs.getEncryptedString("pref_push_token");
    }

    /**
     * 출시팝업 다시보지않기 체크 여부
     *
     */

    public static void putIntroPopNoShowEndTime(String value) {
        // Stored as plain text, unlike the encrypted keys; an empty value removes the key, and
        // getIntroPopNoShowEndTime then returns "".
        SharedPreferences.Editor editor = getEditor();
        if (AppUtils.isEmpty2(value)) {
            editor.remove("pref_intropop_noshow_end_time");
        } else {
            editor.putString("pref_intropop_noshow_end_time", value);
        }
        editor.commit();
    }

    public static String getIntroPopNoShowEndTime() {
        SharedPreferences preferences = getPreferences();
        return preferences.getString("pref_intropop_noshow_end_time", "");
    }

    public static boolean isLoggedIn() {
        return Prefs.getBoolean2("pref_login_status");
    }

}
