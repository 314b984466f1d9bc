/*
 * Builds the worker pool for image loading: createExecutor returns a fixed-size ThreadPoolExecutor
 * whose queue order follows the requested processing type, with threads supplied by
 * PriorityThreadFactory.
 */
package com.bratenix.core.queue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 创建图片加载线程池
 */
public class DefaultConfigurationFactory {

	/**
	 * 固定大小的线程池；LIFO 时新任务先执行
	 */
	public static ThreadPoolExecutor createExecutor(int threadPoolSize,
			int threadPriority, QueueProcessingType tasksProcessingType) {
		boolean lifo = tasksProcessingType == QueueProcessingType.LIFO;
		BlockingQueue<Runnable> taskQueue = lifo ? new LIFOLinkedBlockingDeque()
				: new LinkedBlockingQueue<Runnable>();
		// Core and maximum size are equal, so the pool never grows beyond threadPoolSize; extra
		// tasks wait in the queue, and the zero keep-alive never applies.
		return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L,
				TimeUnit.MILLISECONDS, taskQueue, new PriorityThreadFactory(
						threadPriority));
	}

	/**
	 * 按给定优先级创建后台线程
	 */
	private static class PriorityThreadFactory implements ThreadFactory {

		/**
		 * Shared by all factories, so threads of different pools get distinct names, such as
		 * imageload-1-thread-1 and imageload-2-thread-1.
		 */
		private static final AtomicInteger poolNumber = new AtomicInteger(1);
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		private final int threadPriority;

		PriorityThreadFactory(int threadPriority) {
			this.threadPriority = threadPriority;
			namePrefix = "imageload-" + poolNumber.getAndIncrement() + "-thread-";
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
			// Daemon threads do not keep the JVM running.
			t.setDaemon(true);
			// Thread.setPriority throws IllegalArgumentException for values outside 1 to 10, so an
			// out-of-range priority fails when the first task starts a thread.
			t.setPriority(threadPriority);
			return t;
		}
	}
}
