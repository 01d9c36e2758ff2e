package com.quavivik.hsrating.model;

import java.io.Serializable;

/**
 * A user's rating of a task.
 */
public class Rating implements Serializable {
}
