/*
 * Stores the album list found under "result" in b into ChoiseAlbumDB through addTopicAlbumList,
 * then signals t.updateClient with code 594 and no bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.ChoiseAlbumDB;
import cn.evrerex.transceiver.entity.AlbumEntity;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBAddChoiseAlbum extends AbsTask<BaseService> {

	public DBAddChoiseAlbum(BaseService t, Bundle b) {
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
		ArrayList<AlbumEntity> result = b.getParcelableArrayList("result");
		ChoiseAlbumDB.getIns().addTopicAlbumList(result);
		
		// Sent only after addTopicAlbumList has returned; no data goes with it.
		t.updateClient(594, null);
		
	}

}
