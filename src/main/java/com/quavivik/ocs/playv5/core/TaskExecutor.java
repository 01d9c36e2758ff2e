/*
 * Singleton wrapper around a TaskThreadPool that runs BaseOCSTask work on named threads. Tasks go
 * in through submit, stopQueuedTasks signals entries still waiting in the queue, and shutdown
 * hands off to the pool's cancelAll.
 */
package com.quavivik.ocs.playv5.core;

import com.quavivik.common.util.Logger;
import com.quavivik.ocs.playv5.core.task.BaseCallbackTask;
import com.quavivik.ocs.playv5.core.task.BaseOCSTask;
import com.quavivik.ocs.playv5.core.task.TaskThreadPool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务管理器
 *
 */
public final class TaskExecutor {

    /**
     * Maximum pool size is availableProcessors() times this, e.g. 72 threads on an 8-core device.
     */
    private static final int CPU_MULTIPLIER = 9;
    private static final int CORE_POOL_SIZE = 2;
    private static final int KEEP_ALIVE_SECONDS = 10;
    /**
     * PriorityBlockingQueue is unbounded and orders by natural ordering, so every entry placed in
     * it must be Comparable.
     */
    private static final BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<>();
    private TaskThreadPool executor;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named Task #1, Task #2 and so on; the counter is shared by every thread
            // this factory makes.
            return new Thread(runnable, "Task #" + counter.getAndIncrement());
        }
    };

    private static TaskExecutor instance;

    private TaskExecutor() {
        // DiscardOldestPolicy handles a rejected submission by dropping the head of the queue and
        // retrying.
        executor = new TaskThreadPool(CORE_POOL_SIZE, Runtime.getRuntime().availableProcessors() * CPU_MULTIPLIER,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                taskQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static TaskExecutor getInstance() {
        if (instance == null)
            instance = new TaskExecutor();
        return instance;
    }

    /**
     * 执行任务
     */
    public final Future<?> submit(BaseOCSTask task) {
        // A null task fails here with a NullPointerException before it reaches the pool.
        Logger.log("Execute a new task: " + task.getClass().getName());
        return executor.submit(task);
    }

    /**
     * 向队列中的任务发送继续信号
     */
    public final void stopQueuedTasks() {
        // The queue holds the pool's wrappers; the signal goes to the tasks they wrap.
        for (Object task : executor.getQueuedTasks()) {
            // Entries that are not BaseOCSTask instances are skipped without a signal.
            if (task instanceof BaseOCSTask) {
                ((BaseOCSTask) task).sendResumeSignal();
            }
        }
    }

    /**
     * 关闭任务队列
     */
    public final void shutdown() {
        executor.cancelAll();
    }
}
