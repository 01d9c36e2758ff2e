package com.quavivik.hstask.lesson.rating;

import com.quavivik.hsrating.proxy.RatingProxy;

/**
 * The task module's lesson ratings, provided to the rating module.
 */
public class LessonRatingProvider implements RatingProxy.Provider {
}
