/*
 * Read-only data of a listening exercise. The screens treat cmsData and questions as possibly
 * null, reading the audio URL through cmsData with a null check and showing an empty list when
 * questions is missing.
 */
package com.quavivik.hssubtask.exercise.api;

import com.quavivik.hssubtask.exercise.model.ExerciseQuestion;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

import java.util.List;

/**
 * A listening exercise subtask: its audio (cmsData) and the questions about it.
 */
public class ExerciseListeningSubtaskV2 {

    private String id;
    private String title;
    private ListeningSubtaskV2.CmsData cmsData;
    private List<ExerciseQuestion> questions;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ListeningSubtaskV2.CmsData getCmsData() {
        return cmsData;
    }

    public List<ExerciseQuestion> getQuestions() {
        return questions;
    }
}
