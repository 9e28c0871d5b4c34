/*
 * Provides one shared thread pool for BitmapLoadTask thumbnail loads, created on the first
 * getInstance call. cancelAll empties the waiting queue so queued loads never start, first
 * interrupting any thread such a task has recorded.
 */
package com.obvotix.core.drive;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

    private static TaskExecutor instance = null;
    private static final int MIN_POOL_SIZE = 1;
    private static int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private BlockingQueue<Runnable> queue = null;
    private ThreadPoolExecutor executor = null;

    private TaskExecutor() {
        this.queue = new LinkedBlockingQueue<>();
        // Arguments are core size, maximum size, a keep-alive of MIN_POOL_SIZE (1) seconds, and
        // the queue. An unbounded LinkedBlockingQueue never fills, so the pool stays at the core
        // size.
        this.executor = new ThreadPoolExecutor(PROCESSOR_COUNT, PROCESSOR_COUNT * 2, MIN_POOL_SIZE, KEEP_ALIVE_TIME_UNIT, this.queue);
    }

    public static TaskExecutor getInstance() {
        if (instance == null)
            instance = new TaskExecutor();

        return instance;
    }

    public void execute(BitmapLoadTask task) {
        executor.execute(task);
    }

    public void cancelAll() {
        // The BitmapLoadTask[] array type holds because execute accepts only BitmapLoadTask.
        BitmapLoadTask[] taskArray = queue.toArray(new BitmapLoadTask[0]);
        int taskArraylen = taskArray.length;

        synchronized (instance) {
            for(int taskArrayIndex = 0; taskArrayIndex < taskArraylen; taskArrayIndex++) {
                Thread thread = taskArray[taskArrayIndex].getThread();
                if(thread != null)
                    thread.interrupt();
            }
        }

        queue.clear();
    }
}
