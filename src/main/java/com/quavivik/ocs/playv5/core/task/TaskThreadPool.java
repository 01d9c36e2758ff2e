/*
 * Thread pool whose queued work can be ordered by the priority of the tasks it wraps, and whose
 * running and queued work can be canceled in one call. newTaskFor wraps every submitted Runnable
 * or Callable in a PriorityFutureTask, which compares by delegating to the wrapped task.
 * beforeExecute and afterExecute keep runningTasks, the wrappers currently on a worker, under the
 * list's own lock. cancelAll cancels the running wrappers and then the queued ones, and
 * getQueuedTasks reports the wrapped tasks still waiting.
 */
package com.quavivik.ocs.playv5.core.task;

import com.quavivik.common.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool extends ThreadPoolExecutor {

    /**
     * Keeps the original task so that comparison and getQueuedTasks can reach it; the FutureTask
     * base runs it.
     */
    protected class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {
        private Object task;

        @Override
        public int compareTo(Object another) {
            return this.compareWith((PriorityFutureTask) another);
        }

        public PriorityFutureTask(Callable<V> task) {
            super(task);
            this.task = task;
        }

        public PriorityFutureTask(Runnable task, V result) {
            super(task, result);
            this.task = task;
        }

        /**
         * 自定义优先级比较逻辑
         *
         * @param another
         * @return
         */
        public int compareWith(PriorityFutureTask<V> another) {
            // The same wrapper gives 0 and a null other gives -1; two tasks of the same Comparable
            // class defer to the task's compareTo, and any other pair gives 0. For example two
            // FileReadTasks with priorities 9 and 10 give -1, while a FileReadTask and a
            // FontDownloadTask give 0 whatever their priorities.
            if (this == another)
                return 0;

            int result = 0;

            if (another == null) {
                result = -1;
            } else if (null != task
                    && null != another.task
                    && task.getClass().equals(another.task.getClass())
                    && task instanceof Comparable) {
                result = ((Comparable) task).compareTo(another.task);
            }

            return result;
        }
    }

    /**
     * Guarded by synchronizing on the list itself; the maximum pool size is only its initial
     * capacity.
     */
    private final List<PriorityFutureTask> runningTasks;

    public TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                          BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    public TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                          BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    public TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                          BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    public TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                          BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return super.submit(task);
    }

    /**
     * submit in ThreadPoolExecutor goes through newTaskFor, so each submitted task runs inside a
     * PriorityFutureTask.
     */
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<T>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<T>(callable);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        synchronized (runningTasks) {
            // Requires every executed Runnable to be a PriorityFutureTask, which submit ensures
            // through newTaskFor.
            runningTasks.add((PriorityFutureTask) r);
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        synchronized (runningTasks) {
            // Removes the wrapper once its run ends, whether it completed, threw or was canceled.
            if (runningTasks.indexOf(r) >= 0) {
                runningTasks.remove(r);
            }
        }
    }

    /**
     * The tasks waiting in the queue, as they were submitted.
     */
    public List<Object> getQueuedTasks() {
        List<Object> tasks = new ArrayList<>();
        // getQueue is a live view; the returned list is a snapshot of the wrapped tasks and skips
        // entries that are not PriorityFutureTask.
        for (Runnable queued : getQueue()) {
            if (queued instanceof PriorityFutureTask) {
                tasks.add(((PriorityFutureTask) queued).task);
            }
        }
        return tasks;
    }

    public void cancelAll() {
        Iterator<Runnable> objects = getQueue().iterator();
        synchronized (runningTasks) {
            // The list lock is held while the running wrappers are canceled, so none is added or
            // removed during the walk.
            Iterator<PriorityFutureTask> tasks = runningTasks.iterator();
            while (tasks.hasNext()) {
                PriorityFutureTask task = tasks.next();
                if (task != null) {
                    Logger.info("The executing task: " + task.getClass() + " will be canceled!");
                    // cancel(true) interrupts the worker thread running the wrapped task.
                    task.cancel(true);
                }
            }
        }

        // Queued wrappers are canceled in place and stay in the queue; when a worker later takes
        // one, FutureTask.run returns without running the task.
        while (objects.hasNext()) {
            Runnable task = objects.next();
            if (task instanceof BaseCallbackTask) {
                ((BaseCallbackTask) task).cancel(true);
            } else if (task instanceof PriorityFutureTask) {
                PriorityFutureTask futureTask = (PriorityFutureTask) task;
                futureTask.cancel(true);
            }
        }
    }
}
