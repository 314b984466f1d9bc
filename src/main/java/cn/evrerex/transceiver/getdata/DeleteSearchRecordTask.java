/*
 * Deletes the search record given by the "record" string in b through SearchRecordDB.deleteRecord
 * and sends the returned count under "result" with code 568.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.SearchRecordDB;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

public class DeleteSearchRecordTask extends AbsTask<BaseService> {

	
	RequestXMLResource requestXMLResource;
	
	public DeleteSearchRecordTask(BaseService t, Bundle b) {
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
		
		// Read before the local Bundle below shadows the inherited b.
		String record = b.getString("record");
		
		Long deletedCount = SearchRecordDB.getIns().deleteRecord(record);
		
		Bundle b  = new Bundle();
		// Unboxing the Long means deleteRecord must return a non-null count.
		b.putLong("result", deletedCount);
		t.updateClient(568, b);

	}

}
