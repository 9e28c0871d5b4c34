package com.obvotix.core.utility.executor;

/**
 * TrackedTask wraps Runnable and provides the Thread running the Runnable
 */
public final class TrackedTask implements Runnable {

    /**
     * Thread running the Runnable. Use this for canceling paused tasks<br>
     * so that they do not consume resources
     */
    public Thread runningThread = null;
    
    /**
     * Task, which is tracked
     */
    private Runnable task = null;

    /**
     * Constructor. Store input param to item, for later use
     * 
     * @param task
     *            Runnable interface to be executed and tracked
     */
    public TrackedTask(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Set only when run starts, and still set after run ends. A task that is still queued has
        // a null thread.
        runningThread = Thread.currentThread();

        // A null inner task makes run a no-op.
        if (task != null) {
            task.run();
        }
    }

}
