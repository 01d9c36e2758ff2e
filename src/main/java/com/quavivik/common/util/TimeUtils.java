/*
 * Formats dates as text through a new US-locale SimpleDateFormat for each call, in the device's
 * default time zone.
 */
package com.quavivik.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and timestamps as text.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** A timestamp in milliseconds as yyyy-MM-dd HH:mm:ss. */
    public static String formatTimestamp(long millis) {
        return formatTime(new Date(millis), "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTime(Date date, String pattern) {
        // A malformed pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
