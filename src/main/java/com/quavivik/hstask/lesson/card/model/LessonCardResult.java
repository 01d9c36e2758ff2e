package com.quavivik.hstask.lesson.card.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The answer with a section's cards.
 */
public class LessonCardResult extends BaseRequestSingleData<LessonSectionCardsData> {
}
