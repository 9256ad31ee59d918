/*
 * Holds device details from android.os.Build and the action and callback strings used to build two
 * custom-scheme request URLs.
 */
package app.login.session;

public class BridgeConstants {

    // 운영 체제 버전
    public static final String osVersion = android.os.Build.VERSION.RELEASE;

    // 기기 모델명
    public static final String deviceModel = android.os.Build.MODEL;

    // action 명
    public static String getPhoneNumberAction = "getPhoneNumber";
    public static String getSmsAuthAction = "getPaycoSmsAuthInfo";

    // 페이코(app)로부터 값을 전달받기 위한 키
    public static String callbackParam = "callback";

    /**
     * Built once at class initialization, so reassigning the non-final action or callback fields
     * later leaves these URLs unchanged.
     */
    public static String getPhoneNumberUrl = "payco://" + getPhoneNumberAction + "?" + callbackParam + "=" + "fillPhoneNumber";
    public static String getSmsAuthUrl = "payco://" + getSmsAuthAction + "?" + callbackParam + "=" + "fillSmsInfo";

}
