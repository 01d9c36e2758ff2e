package com.quavivik.hssubtask.listening.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The user's records of an intensive listening (listening exercise) subtask.
 */
public class IntensiveListeningSubTaskRecordResult extends BaseRequestSingleData<ListeningRecord> {
}
