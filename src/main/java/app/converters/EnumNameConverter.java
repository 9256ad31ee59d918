/*
 * Serializes an enum with KakaoJson and returns the JSON string without its quotes, for use as a
 * Retrofit parameter.
 */
package app.converters;

import com.kakao.sdk.common.util.KakaoJson;

import retrofit2.Converter;

public final class EnumNameConverter implements Converter<Enum<?>, String> {

    public static final EnumNameConverter INSTANCE = new EnumNameConverter();

    @Override
    public String convert(Enum<?> value) {
        String str = KakaoJson.INSTANCE.toJson(value);
        // strip the surrounding quotes of the JSON string
        String substring = str.substring(1, str.length() - 1);
        return substring;
    }
}
