/*
 * Static helpers for an Android app. They check whether a context's activity is finishing, request
 * location permission through a builder, and start the Play in-app review flow. They also log a
 * Facebook registration event, send member age, gender and attributes to AdBrix, and encrypt or
 * decrypt strings with AES-CBC and Base64. Each helper stands alone, with no shared state and no
 * required call order.
 */
package app.progress;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.prefs.AppConstants;
import app.prefs.ReviewFlowCallback;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.igaworks.v2.core.AdBrixRm;
import com.order.kyochonchicken.model.payco.ResponseIDMemberInfo;

import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppHelpersKt {
    /**
     * A Context that is not an Activity, such as an application context, always reports false.
     */
    public static final boolean isActivityFinishing(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity != null && activity.isFinishing();
    }


    public static void requestLocationPermission(Context context, PermissionCallback callback, String rationale,
                boolean rationaleRequested, boolean retryOnDenial, boolean forceAsk) {
        PermissionRequest.Builder builder = PermissionRequest.builder(context);
        // Both fine and coarse location are requested together, and the other builder fields are
        // passed through unchanged before request() runs.
        builder.permissions = new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" };
        builder.rationale = rationale;
        builder.callback = callback;
        builder.rationaleRequested = rationaleRequested;
        builder.retryOnDenial = retryOnDenial;
        builder.forceAsk = forceAsk;
        builder.request();
    }


    public static void requestInAppReview(Context context, Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(context);
        // ReviewFlowCallback receives the outcome, success or failure.
        manager.requestReviewFlow().addOnCompleteListener(new ReviewFlowCallback(manager, activity));
    }


    public static void logCompleteRegistration(Activity activity, String registrationMethod) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method",
                registrationMethod);
        // The currency is fixed at KRW, whatever registration method is passed.
        parameters.putString("fb_currency", "KRW");
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("fb_mobile_complete_registration", parameters);
    }


    public static void reportUserProperties(ResponseIDMemberInfo memberIDInfo) {
        try {
            // Age is the current calendar year minus the first four characters of the birthday. A
            // birthday starting with 1990 gives the current year minus 1990, with no adjustment
            // for whether the birthday has passed yet.
            AdBrixRm.setAge(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(memberIDInfo.getBirthday().substring(0, 4)));

            // Only the exact string FEMALE maps to FEMALE. Any other value, including lowercase,
            // maps to MALE.
            if (memberIDInfo.getGender().equals("FEMALE")) {
                AdBrixRm.setGender(AdBrixRm.AbxGender.FEMALE);
            } else {
                AdBrixRm.setGender(AdBrixRm.AbxGender.MALE);
            }

            AdBrixRm.UserProperties p = new AdBrixRm.UserProperties();
            p.setAttrs("birthday", memberIDInfo.getBirthday());
            p.setAttrs("idNo", memberIDInfo.getIdNo());
            AdBrixRm.saveUserProperties(p);

        } catch (Exception e) {
            // A null or short birthday, a non-numeric year or a null gender throws before
            // saveUserProperties. The exception is printed and nothing more is reported.
            e.printStackTrace();
        }
    }


    /**
     * Key and IV are taken as UTF-8 bytes. AES needs a 16, 24 or 32 byte key and a 16 byte IV,
     * otherwise init throws and null is returned.
     */
    public static String encryptAes(String src, String key, String iv) {
        try {
            IvParameterSpec ivParams = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParams);
            // The plaintext uses the platform default charset, not UTF-8 as the key and IV do.
            byte[] encrypted = cipher.doFinal(src.getBytes());
            // Base64.DEFAULT inserts line breaks and a trailing newline into the output.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            int ignored = AppConstants.DEFAULT_INT;
            return null;
        }
    }


    /**
     * Reverses encryptAes with the same key and IV. Bad Base64, a wrong key or bad padding all end
     * in null.
     */
    public static String decryptAes(String src, String key, String iv) {
        try {
            IvParameterSpec ivParams = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams);
            byte[] decrypted = cipher.doFinal(android.util.Base64.decode(src, Base64.DEFAULT));
            // The bytes are decoded with the platform default charset, matching how encryptAes
            // read the plaintext.
            return new String(decrypted);
        } catch (Exception e) {
            return null;
        }
    }
}
