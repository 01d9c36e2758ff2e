package com.quavivik.hsrating;

/**
 * {@link OnRatingChangeListener} under the name the lesson screens use ({@link RatingManager}).
 */
public interface RatingChangeListener extends OnRatingChangeListener {
}
