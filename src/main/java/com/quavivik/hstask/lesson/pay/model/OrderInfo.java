/*
 * A serializable holder of the id of the task to order, fixed when it is built.
 */
package com.quavivik.hstask.lesson.pay.model;

import java.io.Serializable;

/**
 * An order to be made: the task to buy.
 */
public class OrderInfo implements Serializable {

    private final String taskId;

    public OrderInfo(String taskId) {
        this.taskId = taskId;
    }
}
