/*
 * Holds settings for a lazily built ThreadPoolExecutor: pool size, thread priority and queue
 * order. The defaults are five threads, priority one below normal, and FIFO order. getExecutor
 * builds the executor from the current settings on its first call.
 */
package com.bratenix.core.queue;

import java.util.concurrent.ThreadPoolExecutor;

public class LIFOThreadPool {

	/** Default thread priority */
	public static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;

	/** Default task processing type */
	public static final QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE = QueueProcessingType.FIFO;

	/** Default thread pool size */
	public static final int DEFAULT_THREAD_POOL_SIZE = 5;

	private ThreadPoolExecutor taskExecutor;
	private QueueProcessingType defaultTaskType = DEFAULT_TASK_PROCESSING_TYPE;
	private int poolCoreSize = DEFAULT_THREAD_POOL_SIZE;

	public LIFOThreadPool() {

	}

	public ThreadPoolExecutor getExecutor() {
		// Setters called after this point no longer change the pool.
		if (taskExecutor == null) {
			taskExecutor = DefaultConfigurationFactory.createExecutor(
					poolCoreSize, DEFAULT_THREAD_PRIORITY, defaultTaskType);
		}
		return taskExecutor;
	}

	public void setPoolCoreSize(int size) {
		poolCoreSize = size;
	}

	public void setTaskProcessType(QueueProcessingType type) {
		defaultTaskType = type;
	}

}
