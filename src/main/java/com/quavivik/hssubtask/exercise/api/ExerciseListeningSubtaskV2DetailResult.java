package com.quavivik.hssubtask.exercise.api;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * A listening exercise subtask's detail.
 */
public class ExerciseListeningSubtaskV2DetailResult extends BaseRequestSingleData<ExerciseListeningSubtaskV2> {
}
