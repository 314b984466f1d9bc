/*
 * Holds a service and a bundle, and calls onCreate during construction. start submits the task to
 * the service's IoService thread pool.
 */
package com.brasavel.base;

import android.os.Bundle;

/**
 * 抽象 task
 */
public abstract class AbsTask<T extends BaseService> extends Task {
	protected T t;
	protected Bundle b;

	public AbsTask(T t, Bundle b) {
		this.t = t;
		this.b = b;
		onCreate();
	}

	public abstract void onCreate();

	public void start() {
		t.ioService.request(this);
	}

	public void destroy() {
		b.clear();
	}
}
