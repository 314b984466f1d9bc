/*
 * Loads the province records through ProvinceDistrictDB.queryRecordlist, obtaining the store with
 * t, and sends them to t.updateClient under code 624 in the "result" entry.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.ProvinceDistrictDB;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBGetProvince extends AbsTask<BaseService> {

	public DBGetProvince(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {

		ArrayList<Parcelable> result = ProvinceDistrictDB.getInstance(t).queryRecordlist();
		
		Bundle b = new Bundle();
		b.putParcelableArrayList("result", result);
		
		t.updateClient(624, b);
		
	}

}
