/*
 * Concrete task whose onCreate and run are both empty, so running it has no effect.
 */
package com.brasavel.base;

import android.os.Bundle;

/**
 * 默认的空 task
 */
class DefaultTask extends AbsTask<BaseService> {

	public DefaultTask(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void run() {

	}

	@Override
	public void onCreate() {

	}

}
