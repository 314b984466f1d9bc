/*
 * Runs tasks on a two-thread pool made at construction, so at most two run at once; close shuts
 * the pool down.
 */
package com.brasavel.base;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 调度服务
 */
class IoService {
	ExecutorService service;
	LinkedList<Task> QueuedList = new LinkedList<Task>();

	IoService() {
		start();
	}

	void start() {
		service = Executors.newFixedThreadPool(2);
	}

	public void request(Task baseTask) {
		service.execute(baseTask);
	}

	void close() {
		service.shutdown();
	}

}
