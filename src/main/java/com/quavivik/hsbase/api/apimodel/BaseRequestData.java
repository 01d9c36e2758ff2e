package com.quavivik.hsbase.api.apimodel;

import com.quavivik.framework.api.model.BaseAPIModel;

/**
 * The backend's answer envelope: code (0 is success) and message. Answers with a non-zero code go
 * to the callback's onRequestFail.
 */
public class BaseRequestData extends BaseAPIModel {
}
