/*
 * Every variant ends in dip2px; dipToPx differs only in taking whole dp.
 */
package com.quavivik.ocs.playv5.device;

import android.content.Context;

/**
 * dp to pixels by the display density, rounded to the nearest pixel; the four names are the same
 * conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive results; for example, 10.3dp at density 2
        // gives 20.6 + 0.5 = 21.1, so 21.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
