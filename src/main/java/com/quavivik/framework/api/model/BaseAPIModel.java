/*
 * Base of parsed answers, carrying a code and message that have no setters here.
 */
package com.quavivik.framework.api.model;

import java.io.Serializable;

/**
 * The envelope of the backend's JSON answers: a code (0 is success) and a message.
 */
public class BaseAPIModel implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Tests the argument, not this model's own code; isSuccessCode(getCode()) checks this answer.
     */
    public boolean isSuccessCode(int code) {
        return code == 0;
    }
}
