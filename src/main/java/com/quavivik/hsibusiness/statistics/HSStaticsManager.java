/*
 * Start and finish events share one builder, send. It puts the two ids under taskid and subtaskid
 * and records the event with the app context from AppRuntime. Nothing pairs a start with its
 * finish. For example, subtaskStartStatic("t1", "s2") records subtask_start with taskid=t1 and
 * subtaskid=s2.
 */
package com.quavivik.hsibusiness.statistics;

import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.framework.app.AppRuntime;

import java.util.HashMap;
import java.util.Map;

/**
 * The study statistics of subtasks: a start and a finish event for each period a subtask's screen
 * is shown, recorded by the app's event recorder.
 */
public class HSStaticsManager {

    public static void subtaskStartStatic(String taskId, String subtaskId) {
        send("subtask_start", taskId, subtaskId);
    }

    public static void subtaskFinishStatic(String taskId, String subtaskId) {
        send("subtask_finish", taskId, subtaskId);
    }

    private static void send(String name, String taskId, String subtaskId) {
        Map<String, String> params = new HashMap<>();
        params.put("taskid", taskId);
        params.put("subtaskid", subtaskId);
        AnalyticsAgent.getInstance().onEvent(AppRuntime.getInstance().getContext(), name, params);
    }
}
