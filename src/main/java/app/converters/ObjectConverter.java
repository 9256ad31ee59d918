package app.converters;

import com.kakao.sdk.common.util.KakaoJson;

import retrofit2.Converter;

public final class ObjectConverter implements Converter<Object, String> {

    public static final ObjectConverter INSTANCE = new ObjectConverter();

    @Override
    public String convert(Object value) {
        // Unlike EnumNameConverter, the JSON is returned without trimming.
        return KakaoJson.INSTANCE.toJson(value);
    }
}
