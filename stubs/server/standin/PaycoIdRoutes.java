package standin;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the PAYCO ID server's OAuth token endpoint: a plain sign-in stand-in for the data
 * file's member. A refresh token or a code issued by the sign-in page gives a new access token,
 * which the other stand-in routes then accept as a Bearer token.
 */
public class PaycoIdRoutes {
    public static void register(StandInServer s) {
        s.routes.put("/id/oauth2.0/token", call -> {
            JSONObject member = s.data.getJSONObject("member");
            JSONObject tokens = s.data.optJSONObject("tokens");
            if (tokens == null) s.data.put("tokens", tokens = new JSONObject());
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

    /** The member a request's Bearer token was issued to, or null. */
    public static String memberOf(StandInServer s, StandInServer.Call call) {
        String auth = call.headers.get("authorization");
        JSONObject tokens = s.data.optJSONObject("tokens");
        if (auth == null || tokens == null || !auth.startsWith("Bearer ")) return null;
        return tokens.optString(auth.substring(7), null);
    }
}
