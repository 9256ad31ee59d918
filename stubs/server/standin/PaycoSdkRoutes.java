package standin;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the PAYCO login SDK's ID and member servers: the sign-in and agreement pages its web
 * view loads (plain pages for the data file's member), its OAuth token endpoint (PaycoIdRoutes'
 * token logic under the SDK's path), the third-party flag, the one-time-code token and the
 * advertising-id hand-over. Clients, one-time codes, agreements and ad ids live under "paycoSdk".
 */
public class PaycoSdkRoutes {
    public static void register(StandInServer s) {
        StandInServer.Route idToken = s.routes.get("/id/oauth2.0/token");

        // sign-in page (viewType mobile_app) or join page (app_join); the form posts back to the same address
        s.routes.put("/oauth2.0/authorize", call -> {
            JSONObject client = client(s, call.param("client_id"), call.param("serviceProviderCode"));
            if (client == null || !"code".equals(call.param("response_type"))) return StandInServer.page("Error", "invalid_client");
            String title = "app_join".equals(call.param("viewType")) ? "PAYCO 회원가입" : "PAYCO 로그인";
            String form = "<form method=\"post\"><input name=\"id\"><input name=\"password\" type=\"password\"><button>OK</button></form>";
            if (!"POST".equals(call.method)) return StandInServer.page(title, form);
            JSONObject member = s.data.getJSONObject("member");
            if (!member.getString("id").equals(call.param("id")) || !member.getString("password").equals(call.param("password"))) {
                return StandInServer.page(title, "<p>아이디 또는 비밀번호가 맞지 않습니다.</p>" + form);
            }
            return StandInServer.next(call.param("redirect_uri") + "?code=" + PaycoIdRoutes.code(s, member.getString("memberNo")));
        });

        // agreement pages: offer (provision token, third-party client) and provision (terms token)
        s.routes.put("/viewServiceOffer.nhn", call -> agreementPage(s, call, "provision"));
        s.routes.put("/viewServiceProvision.nhn", call -> agreementPage(s, call, "terms"));

        s.routes.put("/oauth2.0/token", call -> {
            JSONObject client = client(s, call.param("client_id"), null);
            if (client == null || !client.getString("clientSecret").equals(call.param("client_secret"))) {
                return new JSONObject().put("error", "invalid_client");
            }
            JSONObject token = (JSONObject) idToken.handle(call);
            JSONObject member = s.data.getJSONObject("member");
            return token.has("access_token") ? token.put("id", member.getString("idNo")).put("displayId", member.getString("id")) : token;
        });

        s.routes.put("/payco/member/getThirdPartyYn.json", call -> {
            JSONObject client = client(s, call.param("serviceClientId"), call.param("serviceProviderCode"));
            if (client == null) return new JSONObject().put("returnCode", "401").put("returnMessage", "invalid client");
            return new JSONObject().put("thirdPartyYn", client.getString("thirdPartyYn"));
        });

        s.routes.put("/payco/member/getTokenByOnetimeCode.json", call -> {
            JSONObject sdk = s.data.getJSONObject("paycoSdk");
            String provider = call.param("serviceProviderCode");
            String code = call.param("onetimeCode");
            if (client(s, call.param("targetClientId"), provider) == null) return reply("401", "invalid client");
            if (!sdk.getJSONObject("onetimeCodes").has(code)) return reply("404", "invalid onetime code");
            if (!MenuRoutes.has(sdk.getJSONArray("agreements"), provider)) {
                String kind = call.body.has("provision") ? "provision" : "terms";
                String token = UUID.randomUUID().toString();
                sdk.getJSONObject("agreementTokens").put(token, new JSONObject().put("kind", kind).put("serviceProviderCode", provider));
                return reply("430", "agreement required").put("token", new JSONObject().put(kind + "Token", token));
            }
            PaycoIdRoutes.tokens(s).put("code:" + code, sdk.getJSONObject("onetimeCodes").remove(code));
            StandInServer.Call exchange = new StandInServer.Call();
            exchange.query.put("grant_type", "authorization_code");
            exchange.query.put("code", code);
            JSONObject token = (JSONObject) idToken.handle(exchange);
            token.put("displayId", s.data.getJSONObject("member").getString("id"));
            return new JSONObject().put("returnCode", "0").put("returnMessage", "success").put("token", token);
        });

        s.routes.put("/payco/member/exid", call -> {
            String memberNo = PaycoIdRoutes.tokens(s).optString(String.valueOf(call.param("access_token")), null);
            String aid = call.headers.get("aid");
            if (memberNo == null || client(s, call.param("client_id"), null) == null || aid == null) {
                return reply("401", "invalid request");
            }
            s.data.getJSONObject("paycoSdk").getJSONObject("advertisingIds").put(memberNo, aid);
            return reply("0", "success");
        });
    }

    /** The page the web view shows for an agreement token; agreeing records it and goes on to the app. */
    private static String agreementPage(StandInServer s, StandInServer.Call call, String kind) throws Exception {
        JSONObject sdk = s.data.getJSONObject("paycoSdk");
        JSONObject pending = sdk.getJSONObject("agreementTokens").optJSONObject(String.valueOf(call.param("token")));
        if (pending == null || !kind.equals(pending.getString("kind"))) return StandInServer.page("Error", "invalid token");
        if (!"POST".equals(call.method) || !"Y".equals(call.param("agree"))) {
            return StandInServer.page("PAYCO 약관 동의", "<form method=\"post\"><input type=\"checkbox\" name=\"agree\" value=\"Y\"><button>동의</button></form>");
        }
        sdk.getJSONObject("agreementTokens").remove(call.param("token"));
        sdk.getJSONArray("agreements").put(pending.getString("serviceProviderCode"));
        return StandInServer.next("https://payco/agreement/appCallback?serviceExtra=" + call.param("userLocale"));
    }

    /** The registered client with this id (and service-provider code, if given), or null. */
    private static JSONObject client(StandInServer s, String clientId, String provider) throws Exception {
        JSONObject client = s.data.getJSONObject("paycoSdk").getJSONObject("clients").optJSONObject(String.valueOf(clientId));
        return client == null || (provider != null && !provider.equals(client.getString("serviceProviderCode"))) ? null : client;
    }

    private static JSONObject reply(String code, String message) throws Exception {
        return new JSONObject().put("returnCode", code).put("returnMessage", message);
    }
}
