/*
 * Returns what RecommendByClassIdDB.getList holds, the albums DBAddRecommendByClassId saves, as a
 * "result" parcelable list to t.updateClient with code 602. No class id is read from b.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.RecommendByClassIdDB;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBGetRecommendByClassId extends AbsTask<BaseService> {

	public DBGetRecommendByClassId(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		ArrayList<Parcelable> result = RecommendByClassIdDB.getIns().getList();
		
		Bundle b = new Bundle();
		b.putParcelableArrayList("result", result);
		
		t.updateClient(602, b);
		
	}

}
