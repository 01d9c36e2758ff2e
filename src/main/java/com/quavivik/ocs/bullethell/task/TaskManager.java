/*
 * Holds one PriorityExecutor shared by all BaseTasks, built on the first getInstance() call.
 * execute submits a task and returns the wrapper Future that BaseTask stores. notifyQueuedTasks
 * and cancelAll act on the work still waiting in the shared priority queue.
 */
package com.quavivik.ocs.bullethell.task;

import com.quavivik.common.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务管理类
 */
public final class TaskManager {

    /**
     * 任务管理器实例
     */
    private static TaskManager instance;

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Unbounded, so offers never fail and the pool never starts threads beyond CORE_POOL_SIZE. The
     * maximum, e.g. 8 processors × 9 = 72, and the 10-second keep-alive therefore never apply.
     */
    private final static BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>();
    private final static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Names threads Task #1, Task #2 and so on across the whole process.
            return new Thread(r, "Task #" + counter.getAndIncrement());
        }
    };
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_THREADS_FACTOR = 9;
    private static final int KEEP_ALIVE_SECONDS = 10;

    private PriorityExecutor executor;

    private TaskManager() {
        executor = new PriorityExecutor(CORE_POOL_SIZE,
            Runtime.getRuntime().availableProcessors() * MAX_THREADS_FACTOR,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 执行任务
     *
     * @param task 任务实例
     * @return 任务的Future
     */
    public final Future<?> execute(BaseTask task) {
        Logger.log("Execute a new task: " + task.getClass().getName());

        return executor.submit(task);
    }

    /**
     * 更新线程池中的Task优先级
     */
    public final void notifyQueuedTasks() {
        for (Runnable queued : executor.getQueue()) {
            // Assumes every queued runnable is a PriorityFutureTask; the changed priority does not
            // re-sort entries already in the queue's heap.
            Object task = ((PriorityExecutor.PriorityFutureTask) queued).task;
            if (task instanceof HttpTask) {
                ((HttpTask) task).notifyUpdated();
            }
        }
    }

    /**
     * 取消所有任务
     */
    public final void cancelAll() {
        executor.cancelAll();
    }
}
