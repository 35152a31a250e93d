/*
 * Each public method parses the text as a long and formats it with its own pattern, in the China
 * locale and the device's default time zone; text that is not a number throws
 * NumberFormatException.
 */
package com.example.admin.leiyun.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a timestamp given as text, in seconds or milliseconds.
 */
public class TimeUtils {

    public static String YearMon(String time) {
        return format("yyyy年MM月", time);
    }

    public static String MonthDay(String time) {
        return format("MM月dd日", time);
    }

    public static String Hourmin(String time) {
        return format(" HH:mm", time);
    }

    private static String format(String pattern, String time) {
        long value = Long.parseLong(time.trim());
        // Values under 10^11 count as seconds, so 1700000000 becomes 1700000000000 ms; larger
        // values are taken as milliseconds already.
        if (value < 100000000000L) {
            value *= 1000;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(value));
    }
}
