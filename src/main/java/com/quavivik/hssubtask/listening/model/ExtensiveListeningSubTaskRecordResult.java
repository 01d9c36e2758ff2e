package com.quavivik.hssubtask.listening.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The user's records of an extensive listening subtask.
 */
public class ExtensiveListeningSubTaskRecordResult extends BaseRequestSingleData<ListeningRecord> {
}
