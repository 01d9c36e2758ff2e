/*
 * Only int constants with no methods or state; a response code is compared with them directly, so
 * a code of 304 equals NOT_MODIFIED.
 */
package com.quavivik.ocs.decrypt.net;

/**
 * HTTP statuses that the courseware requests tell apart.
 */
public class HttpStatus {
    public static final int OK = 200;
    public static final int ACCEPTED = 202;
    public static final int NOT_MODIFIED = 304;
}
