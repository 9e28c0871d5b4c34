/*
 * Runs BytesLoader tasks built from ThumbnailLoaders on one process-wide thread pool, with one
 * thread per available processor and an unbounded queue. getInstance must be called before execute
 * or cancelAll, because only getInstance creates the queue and the executor. cancelAll interrupts
 * the worker threads recorded by the BytesLoaders still waiting in the queue.
 */
package com.obvotix.core.dropbox;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DropboxTaskPool {

	private static final int KEEP_ALIVE_SECONDS = 1;
	private static final TimeUnit timeUnit = TimeUnit.SECONDS;
	private static int poolSize = Runtime.getRuntime().availableProcessors();

	private static BlockingQueue<Runnable> workQueue = null;
	private static ThreadPoolExecutor executor = null;
	private static DropboxTaskPool instance = null;
	private static Object lock = new Object();

	private DropboxTaskPool() {
		super();
	}
	
	/**
	 * Double-checked creation under lock builds the instance, queue and executor together once,
	 * and later calls return that same instance.
	 */
	public static DropboxTaskPool getInstance() {
		if (DropboxTaskPool.instance == null) {
			synchronized(lock) {
				if (DropboxTaskPool.instance == null) {
				instance = new DropboxTaskPool();
				workQueue = new LinkedBlockingQueue<Runnable>();
				// Core and maximum sizes are equal, so the pool never grows beyond poolSize and
				// extra tasks wait in the LinkedBlockingQueue.
				executor = new ThreadPoolExecutor(poolSize, poolSize, KEEP_ALIVE_SECONDS, timeUnit, workQueue);
				}
			}
		}
		return instance;
	}
	
	public static void execute(ThumbnailLoader loader) {
		BytesLoader bytesLoader = new BytesLoader();
		bytesLoader.prepare(loader);
		executor.execute(bytesLoader);
	}

	public static void cancelAll() {
	  /*
	   * Creates an array of tasks that exist in the work queue
	   * and tries to cancel them all.
	   */
	  Runnable[] runnableQueue = new Runnable[workQueue.size()];
	  workQueue.toArray(runnableQueue);
	  // Iterates over the array of tasks, interrupting the current
	  // Thread associated with each task.
	  int taskQueueLength = runnableQueue.length;
	  synchronized(lock) {
		for (int runnableIndex = 0 ; runnableIndex < taskQueueLength ; runnableIndex++) {
			Thread thread = ((BytesLoader)runnableQueue[runnableIndex]) != null ? ((BytesLoader)runnableQueue[runnableIndex]).worker : null;
				// Interrupts the current Thread.
			if (thread != null) {
				thread.interrupt();
			}
	    }
	  }
	}

}
