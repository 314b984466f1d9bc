/*
 * Loads the stored albums from ChoiseAlbumDB.getList and sends them to t.updateClient under code
 * 593, packed as a parcelable list under the "result" key.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.ChoiseAlbumDB;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBGetChoiseAlbum extends AbsTask<BaseService> {

	public DBGetChoiseAlbum(BaseService t, Bundle b) {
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
		
		ArrayList<Parcelable> result = ChoiseAlbumDB.getIns().getList( );
		
		// This local Bundle shadows the inherited b, so the reply never reuses the incoming
		// bundle.
		Bundle b = new Bundle();
		b.putParcelableArrayList("result", result);
		
		t.updateClient(593, b);
		
	}

}
