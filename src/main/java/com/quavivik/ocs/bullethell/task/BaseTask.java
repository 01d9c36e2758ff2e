/*
 * Runs a unit of background work on the shared pool and reports the outcome back through a
 * Handler. execute() hands the task to TaskManager and stores the returned Future. run() on a
 * worker calls doInBackground and posts MSG_SUCCESS with the result or MSG_ERROR with code -1;
 * handleMessage then calls onSuccess or onError on the Handler's thread. status moves from PENDING
 * to RUNNING to FINISHED, or to CANCELED through cancel(), after which posts are skipped. Queue
 * order comes from priority, with smaller values taken first.
 */
package com.quavivik.ocs.bullethell.task;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.quavivik.common.util.Logger;

import java.util.concurrent.Future;

/**
 * 任务基类
 */
public abstract class BaseTask implements Handler.Callback, Comparable, Runnable {

    public static final int DEFAULT_PRIORITY = 10;
    public static final int MSG_PROGRESS = 0;
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_ERROR = -1;

    protected Future<?> future;
    protected Handler handler;
    private volatile Status status = Status.PENDING;

    private int priority;

    @Override
    public int compareTo(@NonNull Object another) {
        return comparePriority((BaseTask) another);
    }

    public BaseTask(int priority) {
        this.priority = priority;
        // new Handler(Callback) binds to the constructing thread's Looper, so tasks must be
        // created on a thread that has one, or this constructor throws.
        handler = new Handler(this);
    }

    public BaseTask() {
        this(DEFAULT_PRIORITY);
    }

    /**
     * {@link Handler.Callback#handleMessage(Message)}
     */
    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == MSG_SUCCESS) {
            onSuccess(msg.obj);
        } else if (msg.what == MSG_ERROR) {
            // Messages with any other what, including MSG_PROGRESS, are consumed without a
            // callback; a null obj becomes an empty error message.
            onError(msg.arg1, msg.obj == null ? "" : msg.obj.toString());
        }

        return true;
    }

    /**
     * 手动设置任务优先级
     *
     * @param priority 任务优先级
     */
    protected void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 获取任务优先级
     *
     * @return 任务优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 判断任务是否被取消
     *
     * @return true: 取消
     */
    public final boolean isCanceled() {
        return status == Status.CANCELED;
    }

    public final boolean isFinished() {
        return status == Status.FINISHED;
    }

    public final boolean isRunning() {
        return status == Status.RUNNING;
    }

    /**
     * 取消任务
     *
     * @param mayInterruptIfRunning 是否中断执行中的任务
     * @return true: 取消, false: 取消失败
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelable = false;
        // Before execute() has assigned future, nothing is canceled, status is unchanged and false
        // is returned.
        if (this.future != null) {
            Logger.log("The waiting task, " + this.future.getClass() + ", will be canceled.");
            // Status changes even when future.cancel returns false, e.g. for a task that has
            // already completed.
            status = Status.CANCELED;
            cancelable = future.cancel(mayInterruptIfRunning);
        }
        return cancelable;
    }

    private void markFinished() {
        status = Status.FINISHED;
    }

    /**
     * 开始执行任务
     *
     * @return 本身
     */
    public BaseTask execute() {
        this.future = TaskManager.getInstance().execute(this);
        return this;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // status is RUNNING only inside this try; finally sets FINISHED on every exit,
            // including after cancel() set CANCELED mid-run.
            status = Status.RUNNING;

            Object result = doInBackground();
            postMessage(MSG_SUCCESS, result);
        } catch (InterruptedException e) {
            Logger.logError("Running task " + getClass().getCanonicalName() + " is interrupted");
            postErrorMessage(MSG_ERROR, -1, e.getMessage());
        } catch (Exception e) {
            Logger.logError("Error on running the task: " + e.getMessage());
            postErrorMessage(MSG_ERROR, -1, e.getMessage());
        } finally {
            markFinished();
        }
    }

    /**
     * 后台任务
     *
     * @return 任务结果
     * @throws Exception
     */
    public abstract Object doInBackground() throws Exception;

    /**
     * 后台任务执行成功返回结果
     *
     * @param resultObj 任务执行结果
     */
    public abstract void onSuccess(Object resultObj);

    /**
     * 后台任务执行错误
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    public abstract void onError(int errCode, String errMsg);

    protected final void postEmptyMessage(int what) {
        final Handler h = this.handler;
        if (h != null && !isCanceled()) {
            h.obtainMessage(what).sendToTarget();
        }
    }

    protected final void postMessage(int what, Object obj) {
        final Handler h = this.handler;
        if (h != null && !isCanceled()) {
            h.obtainMessage(what, obj).sendToTarget();
        }
    }

    protected final void postErrorMessage(int what, int errCode, Object obj) {
        final Handler h = this.handler;
        if (h != null && !isCanceled()) {
            h.obtainMessage(what, errCode, 0, obj).sendToTarget();
        }
    }

    public final void notifyCanceled() {
        // These three set fixed priorities of 11, 9 and 10; since smaller values sort first, a
        // started task goes ahead of an updated one, and a canceled one goes last.
        setPriority(11);
    }

    public final void notifyStarted() {
        setPriority(9);
    }

    public final void notifyUpdated() {
        setPriority(10);
    }

    /**
     * 比较两个任务的优先级
     */
    public final int comparePriority(@NonNull BaseTask another) {
        int o2 = another.getPriority();
        // E.g. priorities 9 and 10 give -1, so the queue hands out the task with priority 9 first.
        return priority > o2 ? 1 : (priority < o2 ? -1 : 0);
    }

    public enum Status {
        PENDING, RUNNING, CANCELED, FINISHED,
    }
}
