/*
 * Converts a Date into an epoch-seconds string for Retrofit, using one shared instance.
 */
package app.converters;

import java.util.Date;

import retrofit2.Converter;

public final class DateConverter implements Converter<Date, String> {

    public static final DateConverter INSTANCE = new DateConverter();

    /**
     * Integer division drops the milliseconds, so a time of 1999 ms gives "1".
     */
    @Override
    public String convert(Date value) {
        // seconds since the epoch
        return String.valueOf(value.getTime() / 1000);
    }
}
