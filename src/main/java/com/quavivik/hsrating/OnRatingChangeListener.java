/*
 * Of these two callbacks, RatingObservable.notifyRatingChanged calls only onRatingChanged, on
 * every registered listener in the order they were added.
 */
package com.quavivik.hsrating;

import com.quavivik.hsrating.model.Rating;

/**
 * Told of ratings: a new one, and the change of a rated item's score (isNewRating when the user
 * rated it for the first time).
 */
public interface OnRatingChangeListener {
    void onCreateRating(String courseId, Rating rating);

    void onRatingChanged(String ratableId, float score, boolean isNewRating);
}
