/*
 * Fetches the radio channels held in ChoiseRadioDB, which DBAddChoiseRadioChannel writes, and
 * posts them to t.updateClient under code 597 as the "result" parcelable list.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.ChoiseRadioDB;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBGetChoiseRadio extends AbsTask<BaseService> {

	public DBGetChoiseRadio(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		ArrayList<Parcelable> result = ChoiseRadioDB.getIns().getList( );
		
		Bundle b = new Bundle();
		b.putParcelableArrayList("result", result);
		
		t.updateClient(597, b);
		
	}

}
