/*
 * Saves the album list from the "result" entry of b into RecommendByClassIdDB via
 * addTopicAlbumList, then signals code 603 to t.updateClient with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.RecommendByClassIdDB;
import cn.evrerex.transceiver.entity.AlbumEntity;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBAddRecommendByClassId extends AbsTask<BaseService> {

	public DBAddRecommendByClassId(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		ArrayList<AlbumEntity> result = b.getParcelableArrayList("result");
		
		RecommendByClassIdDB.getIns().addTopicAlbumList(result);
		
		// The reading counterpart, DBGetRecommendByClassId, answers with 602.
		t.updateClient(603, null);
		
	}

}
