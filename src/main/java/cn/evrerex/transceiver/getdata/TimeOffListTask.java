/*
 * Reads the current timer from the TimeOffDB singleton and posts it to the service under code 511
 * as "result". The value is posted unchanged and without a null check.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.TimeOffDB;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

public class TimeOffListTask extends AbsTask<BaseService> {

	public TimeOffListTask(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		Parcelable par = TimeOffDB.getIns().getTimer();
		Bundle bData = new Bundle();
		bData.putParcelable("result", par);
		t.updateClient(511, bData);
	}

}
