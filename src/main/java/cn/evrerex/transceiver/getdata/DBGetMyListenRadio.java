/*
 * Runs the same ListenRadioDB page query as DBGetListenRadio, with page size 20, but answers under
 * code 660 instead of 632, so the two requests reach t.updateClient apart.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.ListenRadioDB;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBGetMyListenRadio extends AbsTask<BaseService> {

	
	public DBGetMyListenRadio(BaseService t, Bundle b) {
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
		
		t.updateClient(660, b);
		
	}
}
