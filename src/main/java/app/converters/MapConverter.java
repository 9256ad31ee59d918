package app.converters;

import i.i.a.b.c.m_2;

import java.util.Map;

public final class MapConverter implements q.h_2<Map<String, Object>, String> {

    public static final MapConverter INSTANCE = new MapConverter();

    /**
     * The whole map goes to m_2.a_4; nothing is converted entry by entry here.
     */
    @Override
    public String a(Map<String, Object> map) {
        return m_2.a_4.a(map);
    }
}
