/*
 * Formats times as text. Each call builds its own SimpleDateFormat in the US locale, so the digits
 * are always ASCII and no formatter is shared between threads.
 */
package com.quavivik.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as text.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** The current time as yyyyMMddHHmmssSSS, usable in file names. */
    public static String now() {
        // The default time zone applies, so the stamp is the device's local time.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /** A duration in milliseconds in the given pattern, e.g. "mm:ss". */
    public static String formatMillis(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // UTC keeps a duration from moving by the zone's offset: 65000 ms with "mm:ss" gives
        // "01:05".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
