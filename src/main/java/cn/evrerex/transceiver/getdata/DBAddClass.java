/*
 * Persists the AlbumClass list from the "result" entry of b into ClassDB through
 * addTopicAlbumClassList, then reports code 600 to t.updateClient with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.ClassDB;
import cn.evrerex.transceiver.entity.AlbumClass;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBAddClass extends AbsTask<BaseService> {

	public DBAddClass(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		ArrayList<AlbumClass> result = b
				.getParcelableArrayList("result");

		ClassDB.getIns().addTopicAlbumClassList(result);
		
		t.updateClient(600, null);
		
	}


}
