package com.cynemex.ai38_v2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Whether two dates written as yyyy-MM-dd (anything after the day is ignored) name the same day.
     */
    public static boolean isSameDay(String date1, String date2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.parse(date1).equals(format.parse(date2));
    }
}
