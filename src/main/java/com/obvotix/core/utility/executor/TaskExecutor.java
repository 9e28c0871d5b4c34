package com.obvotix.core.utility.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * TaskExecutor.
 */
public final class TaskExecutor {
    /**
     * The Constant KEEP_ALIVE_SECONDS.
     */
    // executor parameters
    private static final int KEEP_ALIVE_SECONDS = 10;

    /**
     * The Constant KEEP_ALIVE_UNIT.
     */
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    /**
     * WorkQueue that stores tasks waiting in the background.
     * <p>
     * The workQueue is of type LinkedBlockingQueue, which is a native Java structure made
     * specifically for blocking queue.
     */
    private BlockingQueue<Runnable> workQueue = null;

    /**
     * Thread pool executor, which provides methods for task execution.
     * <p>
     * Executor executes task till queue is empty<br>
     * It only allows specified number of tasks to be executed at same time<br>
     * Other tasks wait inside workQueue<br>
     * Whenever a task is done, new task is taken from the queue
     */
    private ThreadPoolExecutor executor = null;

    /**
     * Constructor - initializes BlockingQueue and ThreadPoolExecutor.
     * <p>
     * The executor has one core thread and one maximum thread. The keep alive seconds
     * defines how long can a thread live if it is not being used and the keep alive unit is an
     * enumeration of time units.
     */
    public TaskExecutor() {

        // WorkQueue is the blocking queue
        workQueue = new LinkedBlockingQueue<Runnable>();

        // executor has one core thread and one maximum thread
        // The keep alive seconds defines how long can a thread live if it is not being used
        // The keep alive unit is an enumeration of time units
        executor = new ThreadPoolExecutor(1, 1, KEEP_ALIVE_SECONDS,
                KEEP_ALIVE_UNIT, workQueue);
        executor.allowCoreThreadTimeOut(true);

    }

    /**
     * Execute task with Runnable as parameter.
     * <p>
     * The task parameter is the task that needs to be executed. Method does nothing if the task
     * is null.
     * 
     * @param task
     *            task - Runnable to be executed. Ignored if null.
     */
    public final void execute(Runnable task) {
        // A null task is ignored instead of reaching ThreadPoolExecutor.execute, which would
        // throw.
        if (task != null) {
            // run task
            executor.execute(task);
        }
    }

    /**
     * Interrupt threads of queued tasks, remove all tasks from the queue.
     */
    public final void cancelAll() {

        // Queued tasks are copied into a TrackedTask array, so every task passed to execute() is
        // expected to be a TrackedTask. A task that is already running has left the queue and is
        // not affected here.
        TrackedTask[] runnableArray = new TrackedTask[workQueue.size()];
        workQueue.toArray(runnableArray);
        for (TrackedTask task : runnableArray) {
            Thread running = (task != null) ? task.runningThread : null;
            if (running != null) {
                running.interrupt();
            }
        }
        // Queued tasks are dropped without ever running. Tasks submitted afterwards still run
        // normally.
        workQueue.clear();
    }

    /**
     * Return number of tasks in a queue that are waiting to be executed.
     * 
     * @return number of tasks yet to be started, or 0 if the queue is not yet initialized
     */
    public final int getPendingCount() {
        // Counts waiting tasks only. The task that is currently running is not included.
        return (workQueue != null) ? workQueue.size() : 0;
    }

}
