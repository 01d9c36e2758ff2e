package com.quavivik.ocs.player.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Some utilities about string.
 */
public final class StringUtils
{

    public static String nullToEmpty(String s)
    {
        return null == s ? "" : s;
    }

    /**
     * <p>
     * Checks if a String is whitespace, empty ("") or null.
     * </p>
     * 
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank("  bob  ") = false
     * </pre>
     * 
     * @param str
     *            the String to check, may be null
     * @return <code>true</code> if the String is null, empty or whitespace
     */
    public static boolean isBlank(String str)
    {
        if (str == null) {
            return true;
        }

        return str.trim().isEmpty();
    }

    /**
     * Returns 0 for blank or unparsable input, printing the failure instead of throwing. The
     * float-to-int cast truncates toward zero: "3.6" gives 3, "-3.6" gives -3, and values past the
     * int range clamp to its limits.
     */
    public static int toIntSafe(String s)
    {
        int ret = 0;
        if (!isBlank(s)) {
            try {
                // Parse as a float first so that values like "3.6" are accepted, then cast the float to an integer.
                ret = (int) Float.parseFloat(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Removes control characters (char &lt;= 32) from both ends of this String, handling {@code null} by returning {@code null}. The String is trimmed using {@link String#trim()}. Trim removes start and end characters &lt;= 32.
     * 
     * <pre>
     * trimIfNotEmpty(null)          = null
     * trimIfNotEmpty("")            = ""
     * trimIfNotEmpty("     ")       = ""
     * trimIfNotEmpty("abc")         = "abc"
     * trimIfNotEmpty("    abc    ") = "abc"
     * </pre>
     * 
     * @param str
     *            the String to be trimmed, may be null
     * @return the trimmed string, {@code null} if null String input
     */
    public static String trimIfNotEmpty(String str)
    {
        return (str == null || str.length() == 0 ? str : str.trim());
    }

    /**
     * Formats in GMT so a duration in milliseconds renders as elapsed time. For example, 3661000
     * gives "01:01:01" with the default pattern, and HH wraps at 24 hours.
     */
    public static String formatMillis(long timeMillis, String format)
    {
        if (isBlank(format)) {
            format = "HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date date = new Date(timeMillis);
        sdf.format(date);
        return sdf.format(date);
    }

    /**
     * Inverse of formatMillis in GMT: "01:00:00" gives 3600000. Empty input or text that does not
     * parse yields 0. A whitespace-only time is not treated as empty, and it also ends up 0.
     */
    public static long parseTime(String time, String format)
    {
        long timeMillis = 0;
        if (!TextUtils.isEmpty(time)) {
            if (isBlank(format)) {
                format = "HH:mm:ss";
            }

            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));

            try {
                Date date = sdf.parse(time);
                timeMillis = date.getTime();
            } catch (Exception e) {
            }
        }

        return timeMillis;
    }

    /**
     * Removes HTML tags from input
     * 
     * @param htmlString
     * @return HTML tags free string
     */
    public static String stripHtmlTags(String htmlString)
    {
        if (isBlank(htmlString)) {
            return "";
        }

        // 定义HTML标签的正则表达式
        String regexp = "<.+?>";

        // 编译正则表达式
        Pattern p = Pattern.compile(regexp);

        // The non-greedy match removes each tag on its own. '.' does not match line breaks, so a
        // tag split across lines is left in place.
        Matcher matcher = p.matcher(htmlString);

        // 将所有HTML标签过滤
        return matcher.replaceAll("");
    }

    /**
     * Two nulls count as equal; exactly one null never does.
     */
    public static boolean equalsIgnoreCaseTrimmed(String one, String two)
    {
        boolean res = false;

        if (one != null && two != null) {
            res = one.trim().equalsIgnoreCase(two.trim());
        } else if (one == null && two == null) {
            res = true;
        }

        return res;
    }

    public static boolean containsUrl(String msg)
    {
        return (msg != null && (msg.contains("http://") || msg.contains("https://") || msg.contains("ftp://")));
    }

    /**
     * Formats the date with the pattern given.
     * 
     * @param date
     *            , the date to format.
     * @return the formatted date as a string.
     */
    public static String formatDate(Date date, String pattern)
    {
        String result = null;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());

        // Any exception raised while formatting is printed and null is returned instead.
        try {
            result = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Converts milliseconds to "mm:ss". Minutes are not capped at 59, so 3725000 gives "62:05",
     * and sub-second remainders are dropped.
     */
    public static String formatDuration(int duration)
    {
        duration = duration / 1000;

        int minute = duration / 60;
        int second = duration % 60;

        String minuteValue = padZeros(minute, 2);
        String secondValue = padZeros(second, 2);

        StringBuffer buffer = new StringBuffer();
        buffer.append(minuteValue).append(":").append(secondValue);

        return buffer.toString();
    }

    /**
     * From one hour up the format switches to "HH:mm:ss", so 3602000 gives "01:00:02"; below one
     * hour it delegates to formatDuration.
     */
    public static String formatDurationWithHours(int duration)
    {
        // 不足1小时
        if (duration < 60 * 60 * 1000) {
            return formatDuration(duration);
        }

        duration = duration / 1000;

        int modValue = duration % 3600;

        int hour = duration / 3600;
        int minute = modValue / 60;
        int second = modValue % 60;

        String hourValue = padZeros(hour, 2);
        String minuteValue = padZeros(minute, 2);
        String secondValue = padZeros(second, 2);

        StringBuffer buffer = new StringBuffer();
        buffer.append(hourValue).append(":").append(minuteValue).append(":").append(secondValue);

        return buffer.toString();
    }

    /**
     * length is a minimum width and longer values are not cut, so padZeros(123, 2) is "123".
     */
    public static String padZeros(int value, int length)
    {
        return String.format("%0" + length + "d", value);
    }

    /**
     * Each entity becomes one newline, so a "&#xD;&#xA;" pair yields two.
     */
    public static String unescapeNewlines(String str)
    {
        return str.replaceAll("&#xD;", "\n").replaceAll("&#xA;", "\n");
    }

    public static void main(String args[])
    {
        System.out.print(formatDurationWithHours(3602000));
    }
}
