package com.quavivik.hsibusiness.timing;

/**
 * {@link TaskTimingRecorder} under the name the listening player uses.
 */
public class StudyTimer extends TaskTimingRecorder {
}
