/*
 * Saves a search term locally: "record" from the bundle is added through SearchRecordDB, and the
 * row id it returns is sent under code 567 with key "result". run makes no network call.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.SearchRecordDB;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

/**
 * 添加搜索记录
 * 
 */
public class AddSearchRecordTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public AddSearchRecordTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		String record = b.getString("record");

		Long rowId = SearchRecordDB.getIns().addRecord(record);

		Bundle bData = new Bundle();

		bData.putLong("result", rowId);
		t.updateClient(567, bData);

	}
}
