/*
 * Runs a unit of background work on the shared task executor and delivers the outcome to the
 * thread that built the task. submit hands the task to TaskExecutor and keeps the returned Future.
 * The pool then calls run, which sets the status, calls execute and posts a message to the task's
 * own Handler. handleMessage turns that message into onResult or onError on the Handler's thread.
 * status is shared by the worker, the caller of cancel and the posting helpers, which drop
 * messages once the task is canceled, and priority orders tasks through compareTo.
 */
package com.quavivik.ocs.playv5.core.task;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;

import com.quavivik.common.util.Logger;
import com.quavivik.ocs.playv5.core.TaskExecutor;

import java.util.concurrent.Future;

public abstract class BaseOCSTask implements Handler.Callback, Comparable, Runnable {

    public enum Status {
        PENDING,//等待执行
        RUNNING,//执行中
        CANCELED,//已取消
        FINISHED//执行完毕
    }

    public static final int DEFAULT_PRIORITY = 10;

    /**
     * volatile because run writes it on a pool thread while isCanceled and the other checks read
     * it from other threads.
     */
    private volatile Status status = Status.PENDING;
    /**
     * Set only by submit and null until then, so cancel before submit returns false and leaves the
     * status alone.
     */
    protected Future<?> future;
    protected Handler handler;

    private int priority;

    /**
     * what 1 passes msg.obj as the result; what -1 passes arg1 as the code and obj's text, or an
     * empty string when obj is null. Any other what is ignored but still reported as handled.
     */
    @Override
    final public boolean handleMessage(Message msg) {
        // 1：执行成功，-1：执行异常
        switch (msg.what) {
            case 1:
                onResult(msg.obj);
                break;
            case -1:
                onError(msg.arg1, msg.obj == null ? "" : msg.obj.toString());
                break;
        }
        return true;
    }

    public BaseOCSTask() {
        this(DEFAULT_PRIORITY);
    }

    public BaseOCSTask(int priority) {
        this.priority = priority;
        // Handler(Callback) binds to the Looper of the constructing thread, so the task must be
        // built on a thread that has a Looper, and both callbacks run on that thread.
        handler = new Handler(this);
    }

    protected void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 任务优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 检查任务是否已取消
     */
    public final boolean isCanceled() {
        return status == Status.CANCELED;
    }

    /**
     * 检查任务是否已结束
     */
    public final boolean isFinished() {
        return status == Status.FINISHED;
    }

    /**
     * 检查任务是否正在执行
     */
    public final boolean isRunning() {
        return status == Status.RUNNING;
    }

    /**
     * 取消任务执行
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future != null) {
            Logger.info("The waiting task, " + future.getClass() + ", will be canceled.");
            // The status is set before the Future is canceled, so a worker that finishes in the
            // meantime finds the task canceled and posts nothing.
            status = Status.CANCELED;
            return future.cancel(mayInterruptIfRunning);
        } else {
            return false;
        }
    }

    /**
     * 标记任务为结束状态
     */
    private void markFinished() {
        status = Status.FINISHED;
    }

    public BaseOCSTask submit() {
        future = TaskExecutor.getInstance().submit(this);
        return this;
    }

    /**
     * execute方法返回结果，在onResult中处理
     *
     * @return
     * @throws Exception
     */
    public abstract Object execute() throws Exception;

    /**
     * 任务执行成功后回调的方法
     *
     * @param result
     */
    public abstract void onResult(Object result);

    /**
     * 任务执行异常后回调的方法
     *
     * @param code
     * @param message
     */
    public abstract void onError(int code, String message);

    @Override
    public final void run() {
        // Each run lowers the pool thread to background priority before calling execute.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            status = Status.RUNNING;
            Object result = execute();
            sendMessage(1, result);
        } catch (InterruptedException e) {
            Logger.error("Running task " + this.getClass().getCanonicalName() + " is interrupted");
            // Both failure paths send code -1 with the exception message; a null message reaches
            // onError as an empty string.
            sendMessage(-1, -1, e.getMessage());
        } catch (Exception e) {
            Logger.error("Error on running the task: " + e.getMessage());
            sendMessage(-1, -1, e.getMessage());
        } finally {
            // Runs whether execute returned or threw, so the status is FINISHED after every run.
            markFinished();
        }
    }

    protected final void sendEmptyMessage(int what) {
        // Each posting helper drops the message once the task is canceled, so no callback reaches
        // the Handler after cancel.
        if (handler != null && !isCanceled()) {
            handler.obtainMessage(what).sendToTarget();
        }
    }

    protected final void sendMessage(int what, Object obj) {
        if (handler != null && !isCanceled()) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    protected final void sendMessage(int what, int arg1, Object obj) {
        if (handler != null && !isCanceled()) {
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }

    public final void sendStopSignal() {
        // Stop uses 11, pause 9 and resume 10, which equals DEFAULT_PRIORITY; against a default
        // task, a stopped one compares greater and a paused one smaller.
        setPriority(11);
    }

    public final void sendPauseSignal() {
        setPriority(9);
    }

    public final void sendResumeSignal() {
        setPriority(10);
    }

    /**
     * 根据任务优先级的差异定义任务先执行、后执行的策略逻辑
     *
     * @param another
     * @return
     */
    public final int comparePriority(@NonNull BaseOCSTask another) {
        // Returns 1, -1 or 0 by numeric priority; for example this at 11 against another at 10
        // gives 1, so in ascending order the lower number comes first.
        int priority2 = another.getPriority();
        int result;
        if (this.priority > priority2) {
            result = 1;
        } else if (this.priority < priority2) {
            result = -1;
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Throws ClassCastException if another is not a BaseOCSTask.
        return comparePriority((BaseOCSTask) another);
    }
}
