package payco.core.api;

import com.google.gson.JsonElement;
import payco.core.SdkConfig;
import payco.core.log.Logger;
import net.jalvovia.HttpClient;
import net.jalvovia.ResponseListener;
import payco.core.http.response.parser.JsonResponseParser;
import payco.core.http.request.HttpRequest;
import payco.core.util.DeviceInfo;
import payco.core.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 유저 정보 관련 API
 */
public class MemberApi {
	public static final String TAG = "a";

	/**
	 * 제3자 제공 여부를 조회한다.
	 *
	 * @param serviceProviderCode 서비스 제공자 코드
	 * @param clientId 클라이언트 아이디
	 * @param listener API 호출 결과 콜백 리스너
	 */
	public static void getThirdPartyYn
		(	String serviceProviderCode
		,	String clientId
		,	ResponseListener<JSONObject> listener
		) {

		// Only JSONException is caught; it is logged and goes to listener.onError.
		try {
			HttpRequest.Builder builder = new HttpRequest.Builder("POST");
			// Relative path from these segments; the host comes from the client's base URL.
			builder.url = SdkConfig.buildUrl("payco", "member", "getThirdPartyYn.json");
			builder.addBodyParam("serviceProviderCode", serviceProviderCode);
			builder.addBodyParam("serviceClientId", clientId);
			builder.addHeader("Content-Type", "application/json");
			builder.addHeader("User-Agent", DeviceInfo.getUserAgent());
			HttpRequest request = builder.build();

			HttpClient client = new HttpClient(SdkConfig.getBaseUrl());

			// Asynchronous: returns at once, and the result reaches the listener later.
			client.executeAsync(request, null, new JsonResponseParser(), listener);

		} catch (JSONException ex) {
			Logger.error(TAG, ex.getMessage());
			listener.onError(ex);
		}

	}

	/**
	 * 일회용 코드로 토큰 정보를 조회한다.
	 *
	 * @param serviceProviderCode 서비스 제공자 코드
	 * @param targetClientId 대상 클라이언트 아이디
	 * @param onetimeCode 일회용 코드
	 * @param alreadyJoined true 이면 동의 정보를 provision 으로, 아니면 terms 로 보낸다.
	 * @param listener API 호출 결과 콜백 리스너
	 */
	public static void getTokenByOnetimeCode
		(
		String serviceProviderCode
	,	String targetClientId
	,	String onetimeCode
	,	boolean alreadyJoined
	,	ResponseListener<JSONObject> listener
		) {

		// As in getThirdPartyYn, a JSON failure here goes to listener.onError, so listener must
		// not be null.
		try {
			HttpRequest.Builder builder = new HttpRequest.Builder("POST");
			builder.url = SdkConfig.buildUrl("payco", "member", "getTokenByOnetimeCode.json");
			builder.addBodyParam("serviceProviderCode", serviceProviderCode);
			builder.addBodyParam("version", "1.0");
			builder.addBodyParam("onetimeCode", onetimeCode);
			builder.addBodyParam("targetClientId", targetClientId);
			builder.addBodyParam("clientIp", DeviceInfo.getLocalIpAddress());
			builder.addHeader("Content-Type", "application/json");

			// 동의 정보가 있으면 요청 본문에 추가한다.
			JsonElement iAgreement = JsonUtils.parseAgreementRequest();
			// Agreement data is optional; without it, the body holds only the fields above.
			if (iAgreement != null) {
				// alreadyJoined only picks the body key, provision or terms; the payload is the
				// same.
				if (alreadyJoined) {
					// Re-parses the agreement's string form; malformed text throws JSONException,
					// which is handled below.
					JSONObject jsonProvision = new JSONObject(iAgreement.toString());
					// Creates the body on demand before adding the nested object.
					if (builder.body == null) {
						builder.body = new JSONObject();
					}
					builder.body.put("provision", jsonProvision);
				} else {
					JSONObject jsonTerms = new JSONObject(iAgreement.toString());
					if (builder.body == null) {
						builder.body = new JSONObject();
					}
					builder.body.put("terms", jsonTerms);
				}
			}

			HttpRequest request = builder.build();

			HttpClient client = new HttpClient(SdkConfig
                .getBaseUrl());
			client.executeAsync(request, null, new JsonResponseParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
            listener.onError(e);
		}

	}

}
