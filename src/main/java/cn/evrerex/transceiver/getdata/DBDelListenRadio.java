/*
 * Deletes from ListenRadioDB each RadioChannel in the "result" list of b, making one deleteRecord
 * call per channel id, then reports code 634 with no bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.ListenRadioDB;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBDelListenRadio extends AbsTask<BaseService> {

	public DBDelListenRadio(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		ArrayList<RadioChannel> result = b.getParcelableArrayList("result");
		
		// An empty list deletes nothing yet still sends 634; a null list makes this loop throw.
		for(RadioChannel rc : result)
		{
			ListenRadioDB.getIns().deleteRecord(rc.getId());
		}
		
		t.updateClient(634, null);
		
	}
}
