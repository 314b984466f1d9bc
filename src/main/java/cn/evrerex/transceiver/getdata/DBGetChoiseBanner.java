/*
 * Reads the banners kept in ChoiseBannerDB, the store DBAddChoiseBanner fills, and returns them as
 * a "result" parcelable list to t.updateClient under code 595.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.ChoiseBannerDB;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBGetChoiseBanner extends AbsTask<BaseService> {

	public DBGetChoiseBanner(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		ArrayList<Parcelable> result = ChoiseBannerDB.getIns().getList( );
		
		Bundle b = new Bundle();
		b.putParcelableArrayList("result", result);
		
		t.updateClient(595, b);

	}

}
