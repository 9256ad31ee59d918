package app.converters;

import i.i.a.b.c.e_2;

public final class EnumNameConverter implements q.h_2<Enum<?>, String> {

    public static final EnumNameConverter INSTANCE = new EnumNameConverter();

    @Override
    public String a(Enum<?> value) {
        // A serialized result shorter than two characters makes the substring below throw.
        String str = e_2.a.b(value);
        // strip the surrounding quotes of the JSON string
        String substring = str.substring(1, str.length() - 1);
        return substring;
    }
}
