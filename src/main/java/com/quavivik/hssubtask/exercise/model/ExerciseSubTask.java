/*
 * Parsed from the choice exercise's detail response. ExerciseChoiceActivity shows its title and
 * hands its questions, or an empty list when they are null, to ExerciseQuestionsHelper.
 */
package com.quavivik.hssubtask.exercise.model;

import java.util.List;

/**
 * A choice exercise subtask: its title and questions.
 */
public class ExerciseSubTask {

    private String id;
    private String title;
    private List<ExerciseQuestion> questions;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ExerciseQuestion> getQuestions() {
        return questions;
    }
}
