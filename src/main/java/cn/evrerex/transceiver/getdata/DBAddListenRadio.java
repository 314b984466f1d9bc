/*
 * Adds the single RadioChannel stored under "result" in b to ListenRadioDB and reports code 633 to
 * t.updateClient with no bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.ListenRadioDB;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

public class DBAddListenRadio extends AbsTask<BaseService> {

	public DBAddListenRadio(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		RadioChannel result = b.getParcelable("result");
		
		// Takes one channel, not a list, despite the method name.
		ListenRadioDB.getIns().addradioChannelList(result);
		
		t.updateClient(633, null);
		
	}
}
