/*
 * A mutable holder of three public fields, set by its only constructor. Nothing is validated, so
 * null names or keys pass through unchanged.
 */
package com.quavivik.ocs.download;

/**
 * The class (course) a lesson download belongs to.
 */
public class OCSCourseParams {
    public long classId;
    public String className;
    public String classKey;

    public OCSCourseParams(long classId, String className, String classKey) {
        this.classId = classId;
        this.className = className;
        this.classKey = classKey;
    }
}
