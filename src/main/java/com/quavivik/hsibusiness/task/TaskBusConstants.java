/*
 * Methods returning fixed strings: module "task", actions "top" and "cancelTop", and key "taskId";
 * senders and receivers must use the same strings.
 */
package com.quavivik.hsibusiness.task;

/**
 * The names of the task module's events on the module bus.
 */
public class TaskBusConstants {

    public static String moduleName() {
        return "task";
    }

    public static String actionTop() {
        return "top";
    }

    public static String actionCancelTop() {
        return "cancelTop";
    }

    public static String keyTaskId() {
        return "taskId";
    }
}
