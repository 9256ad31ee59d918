package standin;

import java.net.URI;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the PAYCO ID server's sign-in page and OAuth token endpoint: a plain sign-in stand-in
 * for the data file's member. The page sends the browser back to its redirect_uri with a code for
 * the member's id and password, else with error=access_denied. A refresh token or such a code gives
 * a new access token, which the other stand-in routes then accept as a Bearer token. The sign-in page
 * links to the sign-up, find-id, reset-password and SNS sign-up pages: plain forms for the member's
 * name and phone that end at their callbackUrl (a sign-up with a code for the member, the SNS sign-up with
 * the sign-in's code and the state of an SNS connection, kcSnsConnect).
 */
public class PaycoIdRoutes {
    /** Each page's path, title and, for a page that hands out a code, what its callbackUrl takes before the code. */
    static final String[][] PAGES = {{"/join", "회원가입", "?code="}, {"/find-id/certification", "아이디 찾기", null},
            {"/reset-password/profile-form", "비밀번호 찾기", null}, {"/sns/signup", "간편 회원가입", "?state=kcSnsConnect&code="}};

    public static void register(StandInServer s) {
        s.routes.put("/oauth2/authorize", call -> {
            JSONObject member = s.data.getJSONObject("member");
            String back = call.param("redirect_uri") + "?state=" + call.param("state");
            if ("GET".equals(call.method)) {
                StringBuilder links = new StringBuilder();
                for (String[] page : PAGES) {
                    links.append("<a href=\"").append(page[0]).append("?callbackUrl=").append(URLEncoder.encode(call.param("redirect_uri"), "UTF-8"))
                            .append("\">").append(page[1]).append("</a> ");
                }
                return "<html><body><form method=\"post\"><input type=\"hidden\" name=\"redirect_uri\" value=\""
                        + call.param("redirect_uri") + "\"><input type=\"hidden\" name=\"state\" value=\"" + call.param("state")
                        + "\"><input name=\"id\"><input name=\"password\" type=\"password\"><button>Log in</button></form>" + links + "</body></html>";
            }
            if (!member.getString("id").equals(call.param("id")) || !member.getString("password").equals(call.param("password"))) {
                return new URI(back + "&error=access_denied");
            }
            return new URI(back + "&code=" + code(s, member.getString("memberNo")));
        });
        for (String[] page : PAGES) {
            s.routes.put(page[0], call -> {
                JSONObject member = s.data.getJSONObject("member");
                String form = "<form method=\"post\"><input name=\"name\"><input name=\"phone\"><button>확인</button></form>";
                if (!"POST".equals(call.method)) return StandInServer.page(page[1], form);
                if (!member.getString("name").equals(call.param("name")) || !member.getString("cellphoneNumber").equals(call.param("phone"))) {
                    return StandInServer.page(page[1], "<p>본인 정보가 일치하지 않습니다.</p>" + form);
                }
                if (page[2] == null) return StandInServer.next(call.param("callbackUrl"));
                return StandInServer.next(call.param("callbackUrl") + page[2] + code(s, member.getString("memberNo")));
            });
        }
        s.routes.put("/id/oauth2.0/token", call -> {
            JSONObject member = s.data.getJSONObject("member");
            JSONObject tokens = tokens(s);
            String grant = call.param("grant_type");
            boolean known = "refresh_token".equals(grant)
                    ? member.getString("refreshToken").equals(call.param("refresh_token"))
                    : "authorization_code".equals(grant) && tokens.has("code:" + call.param("code"));
            if (!known) return new JSONObject().put("error", "invalid_grant");
            tokens.remove("code:" + call.param("code"));
            String accessToken = "access-" + UUID.randomUUID();
            tokens.put(accessToken, member.getString("memberNo"));
            return new JSONObject().put("access_token", accessToken)
                    .put("refresh_token", member.getString("refreshToken")).put("expires_in", 3600);
        });
    }

    /** A new sign-in code for the member, which the token endpoint takes once. */
    static String code(StandInServer s, String memberNo) throws Exception {
        String code = UUID.randomUUID().toString();
        tokens(s).put("code:" + code, memberNo);
        return code;
    }

    /** The issued codes ("code:<code>") and access tokens, each with its member number; receipt tokens ("receipt:<token>") with their order number;
     *  tickets ("ticket:<ticket>") with their page and callbackUrl. */
    public static JSONObject tokens(StandInServer s) throws Exception {
        if (!s.data.has("tokens")) s.data.put("tokens", new JSONObject());
        return s.data.getJSONObject("tokens");
    }

    /** The member a request's Bearer token was issued to, or null. */
    public static String memberOf(StandInServer s, StandInServer.Call call) {
        String auth = call.headers.get("authorization");
        JSONObject tokens = s.data.optJSONObject("tokens");
        if (auth == null || tokens == null || !auth.startsWith("Bearer ")) return null;
        return tokens.optString(auth.substring(7), null);
    }
}
