/*
 * Reads the albums stored in NewestAlbumDB, the store DBAddNewestAlbum fills, and delivers them to
 * t.updateClient under code 605 as the "result" list.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.db.NewestAlbumDB;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBGetNewestAlbum extends AbsTask<BaseService> {

	public DBGetNewestAlbum(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {

		ArrayList<Parcelable> result = NewestAlbumDB.getIns().getList();

		Bundle b = new Bundle();
		b.putParcelableArrayList("result", result);

		t.updateClient(605, b);

	}

}
