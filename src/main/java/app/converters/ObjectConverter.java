package app.converters;

import i.i.a.b.c.e_2;

public final class ObjectConverter implements q.h_2<Object, String> {

    public static final ObjectConverter INSTANCE = new ObjectConverter();

    @Override
    public String a(Object value) {
        // Unlike EnumNameConverter, the result of e_2.a.b is returned without trimming.
        return e_2.a.b(value);
    }
}
