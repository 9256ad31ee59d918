package app.converters;

import java.util.Date;

public final class DateConverter implements q.h_2<Date, String> {

    public static final DateConverter INSTANCE = new DateConverter();

    /**
     * Integer division truncates the milliseconds, so 1500 ms gives "1". A null value throws.
     */
    @Override
    public String a(Date value) {
        // seconds since the epoch
        return String.valueOf(value.getTime() / 1000);
    }
}
