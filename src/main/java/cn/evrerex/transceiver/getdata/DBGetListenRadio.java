/*
 * Returns one page of listened radio channels. The "pageIndex" string from b and a fixed page size
 * of 20 go to ListenRadioDB.getList, and the resulting list is sent under code 632.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.ListenRadioDB;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBGetListenRadio extends AbsTask<BaseService> {

	public DBGetListenRadio(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		String pageIndex = b.getString("pageIndex");
		
		ArrayList<Parcelable> result = ListenRadioDB.getIns().getList(pageIndex, 20);
		
		Bundle b = new Bundle();
		b.putParcelableArrayList("result", result);
		
		t.updateClient(632, b);
		
	}
}
