package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the launch's servers: the app version, the popup and home banners, every picture the data names,
 * the PAYCO profile (OpenAPI, Bearer token), the membership number, push-token registration, the
 * member summary and my-page summary of the home screen, and the traffic queue of TracerActivity.
 */
public class IntroRoutes {
    public static void register(StandInServer s) {
        s.routes.put("/api/main/appVersion", call -> s.envelope("pair2", s.data.getJSONObject("appVersion")));
        s.routes.put("/api/main/popupBanners", call -> s.ok(new JSONObject().put("bannerList", s.data.getJSONArray("popupBanners"))));
        s.routes.put("/api/main/banners", call -> s.ok(new JSONObject().put("bannerList", s.data.getJSONArray("mainBanners"))));
        // every picture the data names: as "images" lists it, else in the plain default
        s.routes.put("/files/", call -> {
            JSONObject spec = s.data.getJSONObject("images").optJSONObject(call.path);
            return image(spec != null || !s.data.toString().replace("\\/", "/").contains("\"" + call.path + "\"") ? spec : new JSONObject());
        });
        s.routes.put("/api/membership/memberNo", call -> {
            JSONObject member = member(s, call.param("memberNo"));
            return member == null ? refusal(s) : s.membership(new JSONObject().put("memberNo", member.getString("memberNo")));
        });
        s.routes.put("/api/membership/pushToken", call -> {
            JSONObject member = member(s, PaycoIdRoutes.tokens(s).optString(call.param("accessToken"), null));
            if (member == null) return refusal(s);
            if (!s.data.has("pushTokens")) s.data.put("pushTokens", new JSONObject());
            s.data.getJSONObject("pushTokens").put(call.param("deviceUid"), new JSONObject().put("memberNo", member.getString("memberNo"))
                    .put("token", call.param("token")).put("osTypeCd", call.param("osTypeCd")).put("pushTypeCd", call.param("pushTypeCd")));
            return s.membership(new JSONObject());
        });
        s.routes.put("/api/membership/member", call -> {
            JSONObject m = member(s, call.param("memberNo"));
            if (m == null) return refusal(s);
            return s.membership(new JSONObject().put("memberList", new JSONArray().put(new JSONObject()
                    .put("memberNo", m.getString("memberNo")).put("name", m.getString("name")).put("nickname", m.getString("nickName"))
                    .put("email", m.getString("email")).put("birthday", m.getString("birthday")).put("phoneNo", m.getString("cellphoneNumber"))
                    .put("gradeName", m.getString("gradeName")).put("gradeCode", m.getString("gradeCode")).put("dormant", false)
                    .put("joinYmdt", m.getString("joinYmdt")).put("couponCount", CouponRoutes.held(s, "coupons", m.getString("memberNo")))
                    .put("savePointBalance", OrderRoutes.points(s, m.getString("memberNo"))))));
        });
        s.routes.put("/api/main/mypage", call -> {
            JSONObject m = member(s, call.param("memberNo"));
            if (m == null) return s.error(401, "no such member");
            String no = m.getString("memberNo");
            return s.ok(new JSONObject().put("restPoint", OrderRoutes.points(s, no)).put("paycoHoldCouponCnt", CouponRoutes.held(s, "coupons", no))
                    .put("paycoHoldStampCnt", StampPointRoutes.held(s.data.getJSONObject("stampCards").getJSONObject(no)).size())
                    .put("mobileHoldCouponCnt", CouponRoutes.held(s, "mobileGifts", no)));
        });
        s.routes.put("/TRACERAPI/inputQueue.do", call -> queue(s.data.getJSONObject("tracer"), call.param("loginId")));
    }

    /** The data file's member when the number (membership or PAYCO id number) is its own, else null. */
    static JSONObject member(StandInServer s, String memberNo) throws Exception {
        JSONObject member = s.data.getJSONObject("member");
        return member.getString("memberNo").equals(memberNo) || member.getString("idNo").equals(memberNo) ? member : null;
    }

    /** A PAYCO membership refusal: the inner code is not 0. */
    static String refusal(StandInServer s) throws Exception {
        return s.refusal(404, "회원 정보를 찾을 수 없습니다.");
    }

    /** A PNG of the spec's size and colour (else 320 x 320 grey), its lower third lighter; null without a spec. */
    static byte[] image(JSONObject spec) throws Exception {
        if (spec == null) return null;
        int width = spec.optInt("width", 320);
        int height = spec.optInt("height", 320);
        int color = Integer.parseInt(spec.optString("color", "#9E9E9E").substring(1), 16);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, y < height * 2 / 3 ? color : (color >> 1 & 0x7f7f7f) + 0x808080);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The traffic queue: at most limitCnt devices are let in at once, each for session_time_out
     * seconds; the others wait in line in the order they came, and a waiting device that has not
     * asked again within session_time_out seconds leaves the line. waitCnt is the number of devices
     * ahead, waitQueueSize the asking device and those behind it.
     */
    static String queue(JSONObject tracer, String loginId) throws Exception {
        long now = System.currentTimeMillis();
        long timeout = tracer.getLong("session_time_out") * 1000;
        if (!tracer.has("in")) tracer.put("in", new JSONObject());
        JSONObject in = tracer.getJSONObject("in");
        ArrayList<String> ids = new ArrayList<>();
        in.keys().forEachRemaining(ids::add);
        for (String id : ids) {
            if (in.getLong(id) + timeout < now) in.remove(id);
        }
        JSONArray waiting = new JSONArray();
        boolean queued = in.has(loginId);
        JSONArray asked = tracer.optJSONArray("waiting") == null ? new JSONArray() : tracer.getJSONArray("waiting");
        for (int i = 0; i < asked.length(); i++) {
            JSONObject entry = asked.getJSONObject(i);
            if (entry.getString("loginId").equals(loginId)) {
                entry.put("seen", now);
                queued = true;
            }
            if (entry.getLong("seen") + timeout >= now) waiting.put(entry);
        }
        if (!queued) waiting.put(new JSONObject().put("loginId", loginId).put("seen", now));
        while (waiting.length() > 0 && in.length() < tracer.getInt("limitCnt")) {
            in.put(((JSONObject) waiting.remove(0)).getString("loginId"), now);
        }
        tracer.put("waiting", waiting);
        int ahead = 0;
        while (ahead < waiting.length() && !waiting.getJSONObject(ahead).getString("loginId").equals(loginId)) ahead++;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><Parameters>"
                + parameter("isWait", in.has(loginId) ? "F" : "T") + parameter("waitCnt", in.has(loginId) ? 0 : ahead)
                + parameter("waitQueueSize", waiting.length() - ahead) + parameter("session_time_out", tracer.getLong("session_time_out"))
                + parameter("limitCnt", tracer.getInt("limitCnt")) + "</Parameters></Root>";
    }

    static String parameter(String id, Object value) {
        return "<Parameter id=\"" + id + "\" type=\"String\">" + value + "</Parameter>";
    }
}
