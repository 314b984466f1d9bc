/*
 * Saves the banner list from the "result" entry of b into ChoiseBannerDB via addList, then
 * notifies t.updateClient with code 596 and a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.ChoiseBannerDB;
import cn.evrerex.transceiver.entity.BannerEntity;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBAddChoiseBanner extends AbsTask<BaseService> {

	public DBAddChoiseBanner(BaseService t, Bundle b) {
		super(t, b);
	}

	/* (non-Javadoc)
	 * @see com.brasavel.base.AbsTask#onCreate()
	 */
	@Override
	public void onCreate() {
	}

	/* (non-Javadoc)
	 * @see com.brasavel.base.AbsTask#run()
	 */
	@Override
	public void run() {
		
		// Bundle.getParcelableArrayList gives null when the key is absent, and that null goes
		// straight to addList.
		ArrayList<BannerEntity> result = b.getParcelableArrayList("result");
		
		ChoiseBannerDB.getIns().addList(result);
		
		t.updateClient(596, null);
		
	}

}
