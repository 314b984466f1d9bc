/*
 * Task bound to GetDataService whose run and onCreate both have empty bodies, so executing it
 * sends no update to the service.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.server.GetDataService;

import com.brasavel.base.AbsTask;

public class TestTask extends AbsTask<GetDataService> {
	
	public TestTask(GetDataService t, Bundle b) {
		super(t, b);

	}

	@Override
	public void run() {}

	@Override
	public void onCreate() {}

}
