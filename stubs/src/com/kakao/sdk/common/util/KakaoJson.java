// Stand-in for the Kakao SDK's KakaoJson: JSON through gson.
package com.kakao.sdk.common.util;

import com.google.gson.Gson;

public final class KakaoJson {
    public static final KakaoJson INSTANCE = new KakaoJson();

    private final Gson gson = new Gson();

    private KakaoJson() {}

    public String toJson(Object model) {
        return gson.toJson(model);
    }
}
