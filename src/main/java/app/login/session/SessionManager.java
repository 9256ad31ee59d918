package app.login.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import payco.core.preference.LoginPreferences;
import payco.core.preference.PreferenceStore;

/**
 * 사용자 인증 세션 정보 관리
 */
public class SessionManager {

    /**
     * Double-checked locking; volatile ensures other threads see a fully built instance.
     */
    public static volatile SessionManager instance;
    /**
     * All session fields are static, so every caller shares one session.
     */
    public static Context context;

    /** 인증 토큰 */
    public static String accessToken = "";
    /** access token 유효 기간(초 단위) */
    public static long expiresIn;
    /** 회원 아이디 */
    public static String userId = "";
    /** 추가 정보 */
    public static String extraInfo = "";

    /**
     * 싱글턴 인스턴스를 반환한다.
     * @return 인스턴스
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }

        return instance;
    }

    /**
     * 세션 정보 초기화
     */
    public void clearSession() {
        // Resets the in-memory session, then wipes every stored login preference, not only the
        // session keys.
        accessToken = "";
        expiresIn = 0L;
        userId = "";
        extraInfo = "";
        PreferenceStore preferences = LoginPreferences.getInstance();
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        // apply writes in the background, so the cache and changed values are also cleared to keep
        // reads from returning old data.
        editor.clear();
        editor.apply();
        preferences.getCache().clear();
        // changed may be null; it is created so that clear cannot throw.
        if (preferences.changed == null) {
            preferences.changed = new HashMap<>();
        }
        preferences.changed.clear();
    }

    /**
     * application context 초기화
     * @param context 어플리케이션의 Context 설정 및 세션 정보 초기화
     */
    public synchronized void init(final Context context) {
        SessionManager.context = context;

        // 최초 상태 값은 초기화된 상태로서, 갖고 있는 값이 있다면 세션 정보를 복원한다.
        Object accessTokenObj = LoginPreferences.getInstance().get2("access_token", "");
        // A stored value may be of any type or null; null falls back to an empty string.
        accessToken = (accessTokenObj != null) ? accessTokenObj.toString() : "";
        Object idObj = LoginPreferences.getInstance().get2("id", "");
        userId = (idObj != null) ? idObj.toString() : "";
        Object versionObj = LoginPreferences.getInstance().get2("version", "1.5.4");
        if (versionObj != null) {
            versionObj.toString();
        }
        Object extraInfoObj = LoginPreferences.getInstance().get2("extra_info", "");
        extraInfo = (extraInfoObj != null) ? extraInfoObj.toString() : "";
    }

    /**
     * 추가 정보 설정
     * @param value 추가정보 설정 후 환경설정에 값 저장
     */
    public void setExtraInfo(final String value) {
        // 세션에서도 관리하기 위해 로컬 참조에도 저장.
        extraInfo = value;
        // Persisted so that init can restore it after a restart.
        LoginPreferences.getInstance().put2("extra_info", value);
    }

    /**
     * 세션 정보를 갱신한다.
     *
     * @param accessToken 인증 토큰
     * @param expiresIn access_token 유효 기간(초 단위)
     * @param id 회원 아이디
     */
    public void saveSession(final String accessToken, final long expiresIn, final String id) {
        // expiresIn is held only in memory; init does not restore it.
        SessionManager.accessToken = accessToken;
        LoginPreferences.getInstance().put2("access_token", accessToken);
        SessionManager.expiresIn = expiresIn;
        SessionManager.userId = id;
        LoginPreferences.getInstance().put2("id", id);
        // The version is written with every save.
        LoginPreferences.getInstance().put2("version", "1.5.4");
    }

}
