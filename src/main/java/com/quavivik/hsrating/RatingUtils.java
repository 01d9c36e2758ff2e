/*
 * Snaps scores to half steps by doubling, applying Math.round and halving, so a tie such as 3.75
 * (7.5) rounds up to 4.0.
 */
package com.quavivik.hsrating;

/**
 * Ratings as the rating bars show them.
 */
public final class RatingUtils {

    private RatingUtils() {
    }

    /** A score (0 to 5) on the bar's half-star steps, e.g. 3.8 gives 4.0 and 3.6 gives 3.5. */
    public static float starToRating(float star) {
        return Math.round(star * 2) / 2f;
    }
}
