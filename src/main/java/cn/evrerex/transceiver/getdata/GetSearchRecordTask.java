/*
 * Reads saved search strings from SearchRecordDB, using the page given under
 * "searchRecordCurrentPage" together with 20. It sends them under "result" with code 566 and makes
 * no network request.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.SearchRecordDB;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class GetSearchRecordTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetSearchRecordTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {

		// Passed on as a string without any number check. A missing key gives null.
		String currentPage = b.getString("searchRecordCurrentPage");
		ArrayList<String> list = SearchRecordDB.getIns().getRecords(currentPage, 20);
		Bundle bData = new Bundle();
		bData.putStringArrayList("result", list);
		t.updateClient(566, bData);
	}

}
