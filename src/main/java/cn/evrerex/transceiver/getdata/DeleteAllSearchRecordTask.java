/*
 * Calls SearchRecordDB.deleteRecordAll and reports the count it returns under "result" to
 * t.updateClient with code 569.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.SearchRecordDB;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

public class DeleteAllSearchRecordTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	
	public DeleteAllSearchRecordTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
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
		Long deletedCount = SearchRecordDB.getIns().deleteRecordAll();
		
		Bundle b  = new Bundle();
		// putLong takes a primitive, so the Long is unboxed here and must not be null.
		b.putLong("result", deletedCount);
		t.updateClient(569, b);

	}

}
