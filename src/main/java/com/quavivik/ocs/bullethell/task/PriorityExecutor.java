/*
 * A thread pool whose queued work is ordered by the tasks it wraps. newTaskFor wraps every
 * submitted Runnable or Callable in a PriorityFutureTask, whose comparison delegates to the inner
 * task when both inner tasks share a class and are Comparable. beforeExecute and afterExecute keep
 * runningTasks in step with the worker threads, so cancelAll can interrupt work in progress as
 * well as cancel queued work.
 */
package com.quavivik.ocs.bullethell.task;

import com.quavivik.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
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

/**
 * 线程池
 */
public class PriorityExecutor extends ThreadPoolExecutor {
    /**
     * 执行中的任务
     */
    private final List<PriorityFutureTask> runningTasks;

    public PriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        // Synchronized because workers add and remove entries concurrently; maximumPoolSize only
        // sets the initial capacity.
        runningTasks = Collections.synchronizedList(new ArrayList<PriorityFutureTask>(maximumPoolSize));
    }

    public PriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        runningTasks = Collections.synchronizedList(new ArrayList<PriorityFutureTask>(maximumPoolSize));
    }

    public PriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        runningTasks = Collections.synchronizedList(new ArrayList<PriorityFutureTask>(maximumPoolSize));
    }

    public PriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        runningTasks = Collections.synchronizedList(new ArrayList<PriorityFutureTask>(maximumPoolSize));
    }

    @Override
    public Future<?> submit(Runnable task) {
        return super.submit(task);
    }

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
        // The cast requires every runnable to arrive through submit, so that newTaskFor has
        // wrapped it; a raw Runnable passed to execute() throws ClassCastException here.
        runningTasks.add((PriorityFutureTask) r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Removal is by equals, which for these wrappers is identity.
        if (runningTasks.indexOf(r) >= 0) {
            runningTasks.remove(r);
        }
    }

    public void cancelAll() {
        // The queue iterator is taken first, and PriorityBlockingQueue iterates a snapshot, so
        // tasks queued after this line are not canceled.
        Iterator<Runnable> tasks = getQueue().iterator();

        // Running tasks go first (a copy: workers add and remove them meanwhile), with interrupt.
        // Cancelling the FutureTask wrapper does not call BaseTask.cancel, so the wrapped task's
        // status is not changed.
        for (PriorityFutureTask p : new java.util.ArrayList<PriorityFutureTask>(runningTasks)) {
            if (p != null) {
                Logger.log("The executing task: " + p.getClass() + " will be canceled!");
                p.cancel(true);
            }
        }

        while (tasks.hasNext()) {
            Runnable r = tasks.next();
            // Queued HttpTasks go through BaseTask.cancel, which marks them CANCELED and cancels
            // the same wrapper through their stored future; other wrappers are canceled directly.
            // Canceled wrappers stay queued until a worker takes them, at which point
            // FutureTask.run returns at once.
            if (r instanceof PriorityFutureTask && ((PriorityFutureTask) r).task instanceof HttpTask) {
                ((HttpTask) ((PriorityFutureTask) r).task).cancel(true);
            } else if (r instanceof PriorityFutureTask) {
                ((PriorityFutureTask) r).cancel(true);
            }
        }
    }

    protected class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {

        Object task;

        public PriorityFutureTask(Callable<V> callable) {
            super(callable);
            this.task = callable;
        }

        public PriorityFutureTask(Runnable runnable, V result) {
            super(runnable, result);
            this.task = runnable;
        }

        @Override
        public int compareTo(Object another) {
            return comparePriority((PriorityFutureTask) another);
        }

        /**
         * Only wrappers of the same concrete class are ordered. Two BaseTasks of one subclass with
         * priorities 9 and 10 give -1, while tasks of different classes compare 0 whatever their
         * priority, leaving their order to the queue.
         */
        public int comparePriority(PriorityFutureTask<V> another) {
            if (this == another) {
                return 0;
            } else {
                if (another == null) {
                    // A null argument sorts after this wrapper.
                    return -1;
                }
            }

            int result = 0;

            if (task != null && another.task != null) {
                if (task.getClass().equals(another.task.getClass())) {
                    if (task instanceof Comparable) {
                        result = ((Comparable) task).compareTo(another.task);
                    }
                }
            }

            return result;
        }

    }

}
