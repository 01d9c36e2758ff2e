/*
 * Single-method callback: execute takes nothing and returns nothing.
 */
package com.quavivik.ocs.playv5.listener;

/**
 * 任务回调接口
 */
public interface TaskCallback {

    void execute();
}
