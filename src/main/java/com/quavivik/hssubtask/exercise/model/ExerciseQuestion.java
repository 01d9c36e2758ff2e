/*
 * answer is a zero-based index into options; ExerciseQuestionsHelper checks the option with id
 * answer + 1 and names options[answer] in analysis mode.
 */
package com.quavivik.hssubtask.exercise.model;

import java.util.List;

/**
 * A choice question of an exercise: its text, its options and the index of the right one.
 */
public class ExerciseQuestion {

    private String title;
    private List<String> options;
    private int answer;

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getAnswer() {
        return answer;
    }
}
