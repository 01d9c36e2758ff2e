/*
 * Parses server time strings into epoch milliseconds, giving 0 for anything it cannot read.
 */
package com.quavivik.hsutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server times ("2018-03-01T08:00:00", an optional fraction and zone after it) as milliseconds.
 */
public class HJTimeUtils {

    /**
     * The pattern has no zone field, so times are read in the device's default time zone and a
     * zone written after the seconds is not applied.
     */
    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /** 0 when the text is empty or not a time. */
    public static long getTimesToLong(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // parse reads the leading time and leaves what follows it
            return new SimpleDateFormat(PATTERN, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }
}
