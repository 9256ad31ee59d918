package app.login.session;

import android.os.Bundle;

import payco.core.LoginManager;
import payco.core.SdkConfig;
import net.jalvovia.HttpClient;
import payco.core.http.response.parser.JsonResponseParser;
import payco.core.http.request.HttpRequest;
import app.server.ServerConfig;
import app.ui.BaseActivity;
import payco.core.util.ProgressDialogHelper;

/**
 * 인증 코드로 토큰 정보를 조회하는 화면
 */
@SuppressWarnings("PMD.BeanMembersShouldSerialize")
public class AuthTokenActivity extends BaseActivity {
    /** class name */
    public static final String TAG = AuthTokenActivity.class.getSimpleName();

    /**
     * 세션을 삭제하고 액티비티를 종료한다.
     *
     * @param activity 액티비티
     * @param resultCode 결과 코드
     */
    public static void clearSessionAndFinish(final AuthTokenActivity activity, final int resultCode) {
        // Clears the session first, so a failure code is never returned with old tokens still
        // stored.
        SessionManager.getInstance().clearSession();
        activity.finishWithResult(resultCode);
    }

    /**
     * 액티비티를 종료한다.
     *
     * @param resultCode 결과 코드
     */
    public void finishWithResult(final int resultCode) {
        ProgressDialogHelper.dismiss();
        // No result data is attached; the caller gets only the code.
        this.setResult(resultCode, null);
        this.finish();
    }

    /**
     * 인증 코드로부터 토큰을 조회한다.
     *
     * @param oneTimeCode 인증 코드
     * @param extraInfo 추가 정보
     * @param failCode 실패 코드
     * @param successCode 성공 코드
     */
    public void requestAccessToken(final String oneTimeCode, final String extraInfo, final int failCode, final int successCode) {
        // The callback hides this indicator on every path, and onDestroy hides it again.
        ProgressDialogHelper.show(this);

        // API 호출 결과를 수신할 리스너 등록
        TokenInfoCallback listener = new TokenInfoCallback(this, extraInfo, successCode, failCode);

        HttpRequest.Builder builder = new HttpRequest.Builder("POST");
        // Token endpoint path; the host comes from the server config below, not the SDK base URL.
        builder.url = SdkConfig.buildUrl("oauth2.0", "token");
        builder.addQueryParam("grant_type", "authorization_code");
        builder.addQueryParam("client_id", SdkConfig.getClientId());
        // Throws IllegalStateException when LoginManager has no config, before any request is
        // sent.
        builder.addQueryParam("client_secret", LoginManager
                .getInstance
                        (
                        )
                .getConfig()
                .clientSecret
        );
        builder.addQueryParam("id_yn", "Y");
        // The one-time code that is exchanged for the token.
        builder.addQueryParam("code", oneTimeCode);
        HttpRequest request = builder.build();

        // API 호출을 위하여 HttpClient 생성
        ServerConfig serverConfig = SdkConfig.getServerConfig();
        // The base URL is https with only the ID host and no path (or the stand-in server's base).
        String baseUrl = ServerConfig.baseUrl(serverConfig.getIdHost()).build().toString();
        HttpClient client = new HttpClient(baseUrl);

        // API 호출
        client.executeAsync(request, null, new JsonResponseParser(), listener);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the indicator in case the activity is destroyed before the callback runs.
        ProgressDialogHelper.dismiss();
    }
}
