/*
 * Reads the alarm list held by the AlarmOrder singleton and posts it to clients as update 510
 * under "result", with no catch for failures.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.AlarmOrder;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class AppointmentTask extends AbsTask<BaseService> {

	
	public AppointmentTask(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		ArrayList<Parcelable>  alist = AlarmOrder.getIns().getAlarmList() ;
		Bundle bdata=new Bundle();
		bdata.putParcelableArrayList("result", alist); 
		t.updateClient(510, bdata);
	}

}
