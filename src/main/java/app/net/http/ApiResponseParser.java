/*
 * Turns a server reply held in a PayRequestData into model objects. parseResponse reads the raw
 * JSON text from regDate, writes the status code into posCode and the message into payId, and on
 * code 0 decrypts the result field and returns it as a JSONObject. Every other method calls
 * parseResponse first and then reads lists or fields from what it returns. getErrorMessage and
 * parsePayResult read posCode and payId only after their own parseResponse call, because that call
 * is what fills those fields on the passed object. JSON errors inside these methods are caught
 * rather than thrown.
 */
package app.net.http;

import android.content.Context;
import android.util.Log;

import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMenuCatInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMypageMainInfo;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.model.kyochon.ResponseUseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.Tracker;
import app.net.http.ApiType.Api;
import app.prefs.AppUtils;
import app.progress.AppHelpersKt;

public class ApiResponseParser {

    /**
     * 서버로 부터 응답된 JSON을 가공하여 return
     */
    public Object parseResponse(PayRequestData result) {
        // With no raw body there is nothing to parse, and posCode and payId keep whatever they
        // held before.
        if (result.regDate == null) return null;

        Object resultObj = null;
        try {
            JSONObject serverResObj = new JSONObject(result.regDate);

            // A reply without a code field goes to the else branch, where getString("code")
            // throws; the catch then leaves posCode untouched and returns null.
            if (serverResObj.has("code")
                    && serverResObj.getInt("code") == 0) {
                if (serverResObj.has("result")) {
                    // Stored as the string "0", which getErrorMessage and parsePayResult compare
                    // against.
                    result.posCode = "0";
                    String resultStr = serverResObj.getString("result");

                    String decodeResultJson = null;

                    // The CMMN_APP_VER_AES256 request decrypts with Tracker's second key and IV
                    // pair, and every other request type uses the third pair.
                    if(result.header == Api.CMMN_APP_VER_AES256){
                        decodeResultJson = AppHelpersKt.decryptAes(resultStr,
                                Tracker.getInstance().AES256_KEY_2,
                                Tracker.getInstance().AES256_IV_2);
                    }else {
                        decodeResultJson = AppHelpersKt.decryptAes(resultStr,
                                Tracker.getInstance().AES256_KEY_3,
                                Tracker.getInstance().AES256_IV_3);
                    }

                    // isJson becomes true only if the decrypted text parses as an object or as an
                    // array; text that isEmpty2 reports as empty skips both checks.
                    boolean isJson = false;
                    if (!AppUtils.isEmpty2(decodeResultJson)) {
                        try {
                            new JSONObject(decodeResultJson);
                            isJson = true;
                        } catch (JSONException e) {
                            try {
                                new JSONArray(decodeResultJson);
                                isJson = true;
                            } catch (JSONException e1) {
                            }
                        }
                    }

                    // Only an object is kept: text that parsed only as an array passes the check
                    // above but throws here, and the outer catch leaves the result null.
                    if (isJson) resultObj = new JSONObject(decodeResultJson);
                } else {
                    // Code 0 without a result field still records the code and message, and the
                    // method returns null.
                    result.posCode = serverResObj.getString("code");
                    result.payId = serverResObj.getString("message");
                }
            } else {
                // For a non-zero code, the message stored in payId is what getErrorMessage later
                // returns; if message is missing, posCode is already set but payId is not.
                result.posCode = serverResObj.getString("code");
                result.payId = serverResObj.getString("message");

                if (serverResObj.has("result")) {
                    String resultStr = serverResObj.getString("result");

                    if(result.header == Api.CMMN_APP_VER_AES256){
                        AppHelpersKt.decryptAes(resultStr,
                                Tracker.getInstance().AES256_KEY_2,
                                Tracker.getInstance().AES256_IV_2);
                    }else {
                        AppHelpersKt.decryptAes(resultStr,
                                Tracker.getInstance().AES256_KEY_3,
                                Tracker.getInstance().AES256_IV_3);
                    }
                }
            }
        } catch (JSONException e) {
            // Fields written before the failing call stay written, and null is returned because
            // resultObj is assigned only as the last step of the success path.
            e.getLocalizedMessage();
        }

        return resultObj;
    }

    /**
     * 응답 에러 처리
     */
    public String getErrorMessage(Context context, PayRequestData result) {
        // Called for its side effect of filling posCode and payId; the parsed object itself is not
        // used.
        Object obj = parseResponse(result);

        // Codes "0" and "51" yield an empty string; any other code, including a posCode left null,
        // yields payId.
        return "0".equals(result.posCode) || "51".equals(result.posCode)
                ? "" : result.payId;
    }

    /**
     * 매장 리스트 조회
     */
    public ArrayList<ResponseStoreInfo> parseStoreList(Context context, PayRequestData result) {
        Object resultObj = parseResponse(result);
        // Null here means no usable payload, whereas a missing or malformed data array is caught
        // below and yields an empty list.
        if (resultObj == null) return null;

        ArrayList<ResponseStoreInfo> storeList = new ArrayList<>();
        try {
            JSONArray jsonArr = ((JSONObject) resultObj).getJSONArray("data");
            for (int i = 0; i < jsonArr.length(); i++) {
                // Every list entry is built with false as the flag that parseStore passes as
                // isFavor.
                ResponseStoreInfo info = new ResponseStoreInfo(jsonArr.getJSONObject(i), false);
                storeList.add(info);
            }
        } catch (JSONException e) {
            // A bad entry ends the loop, so the entries already added are still returned.
            e.getMessage();
        }

        return storeList;
    }

    /**
     * 배너 리스트 조회
     */
    public ArrayList<ResponseBannerInfo> parseBannerList(Context context, PayRequestData result) {
        Object resultObj = parseResponse(result);
        // The list is created before the null check, so this method returns an empty list rather
        // than null.
        ArrayList<ResponseBannerInfo> bannerList = new ArrayList<>();

        if (resultObj != null) {
            JSONObject json = (JSONObject) resultObj;
            if (json.has("bannerList")) {
                try {
                    JSONArray bannerJson = json.getJSONArray("bannerList");

                    if (!AppUtils.isEmpty2(bannerJson)) {
                        for (int i = 0; i < bannerJson.length(); i++) {
                            ResponseBannerInfo info = new ResponseBannerInfo(bannerJson.getJSONObject(i));
                            bannerList.add(info);
                        }
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
        }

        return bannerList;
    }

    /**
     * 메뉴 카테고리 리스트 조회
     */
    public ArrayList<ResponseMenuCatInfo> parseMenuCatList(Context context, PayRequestData result) {
        Object resultObj = parseResponse(result);
        // As with banners, the result is never null: no payload, no key or a JSON error all give
        // an empty or partial list.
        ArrayList<ResponseMenuCatInfo> catList = new ArrayList<>();

        if (resultObj != null) {
            JSONObject json = (JSONObject) resultObj;
            json.has("responseCatInfoList");
            json.toString();
            if (json.has("responseCatInfoList")) {
                try {
                    JSONArray catJsonArr = json.getJSONArray("responseCatInfoList");
                    if (!AppUtils.isEmpty2(catJsonArr)) {
                        for (int i = 0; i < catJsonArr.length(); i++) {
                            ResponseMenuCatInfo info = new ResponseMenuCatInfo(catJsonArr.getJSONObject(i), false);
                            catList.add(info);
                        }
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
        }

        return catList;
    }

    /**
     * 메뉴 리스트 조회
     */
    public ArrayList<ResponseMenuInfo> parseMenuList(Context context, PayRequestData result) {
        Object resultObj = parseResponse(result);
        ArrayList<ResponseMenuInfo> menuList = new ArrayList<>();

        if (resultObj != null) {
            JSONObject json = (JSONObject) resultObj;
            json.has("memuInfoList");
            json.toString();
            // The key is read exactly as spelled, so a payload that uses any other key yields an
            // empty list.
            if (json.has("memuInfoList")) {
                try {
                    JSONArray menuJsonArr = json.getJSONArray("memuInfoList");
                    if (!AppUtils.isEmpty2(menuJsonArr)) {
                        for (int i = 0; i < menuJsonArr.length(); i++) {
                            ResponseMenuInfo info = new ResponseMenuInfo(menuJsonArr.getJSONObject(i), false);
                            menuList.add(info);
                        }
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
        }

        return menuList;
    }

    /**
     * 결제 결과 정보 리턴
     *
     * @return [0] error message [1] payUrl
     */
    public String[] parsePayResult(Context context, PayRequestData result) {
        String payUrl = "";

        // Both slots start as empty strings, so callers never receive a null slot from this
        // method's own defaults.
        String[] resultData = new String[2];
        resultData[0] = "";
        resultData[1] = payUrl;

        Object resultObj = parseResponse(result);

        // posCode was just set by parseResponse; code "0" with no payload or no payUrl returns two
        // empty strings.
        if ("0".equals(result.posCode)) {
            if (resultObj != null) {
                JSONObject json = (JSONObject) resultObj;
                try {
                    if (json.has("payUrl")) payUrl = json.getString("payUrl");
                    resultData[1] = payUrl;
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
        } else {
            // Any other code, including "51", puts the message in slot 0, unlike getErrorMessage,
            // which blanks "51".
            resultData[0] = result.payId;
        }

        return resultData;
    }

    /**
     * 마이페이지 메인 조회
     */
    public ResponseMypageMainInfo parseMypageMain(Context context, PayRequestData result) {
        Object resultObj = parseResponse(result);
        // A failed or non-object payload gives null instead of an empty info object.
        if (resultObj == null) return null;

        return new ResponseMypageMainInfo((JSONObject) resultObj);
    }

    /**
     * 매장 단일 조회
     */
    public ResponseStoreInfo parseStore(Context context, PayRequestData result, boolean isFavor) {
        Object resultObj = parseResponse(result);
        if (resultObj == null) return null;

        // isFavor is passed through unchanged, unlike parseStoreList, which always passes false.
        return new ResponseStoreInfo((JSONObject) resultObj, isFavor);
    }

    /**
     * 사용 정보 리스트 조회
     */
    public ArrayList<ResponseUseInfo> parseUseList(Context context, PayRequestData result) {
        Object resultObj = parseResponse(result);
        // Null means no payload; a missing "list" array is caught below and gives an empty list.
        if (resultObj == null) return null;

        ArrayList<ResponseUseInfo> useList = new ArrayList<>();
        try {
            JSONArray jsonArr = ((JSONObject) resultObj).getJSONArray("list");
            for (int i = 0; i < jsonArr.length(); i++) {
                ResponseUseInfo info = new ResponseUseInfo(jsonArr.getJSONObject(i));
                useList.add(info);
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, and the entries parsed so far are returned.
            Log.getStackTraceString(e);
        }

        return useList;
    }
}
