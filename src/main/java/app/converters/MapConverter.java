package app.converters;

import com.kakao.sdk.common.util.KakaoJson;

import java.util.Map;

import retrofit2.Converter;

public final class MapConverter implements Converter<Map<String, Object>, String> {

    public static final MapConverter INSTANCE = new MapConverter();

    /**
     * The whole map becomes one JSON object; nothing is converted entry by entry here.
     */
    @Override
    public String convert(Map<String, Object> map) {
        return KakaoJson.INSTANCE.toJson(map);
    }
}
