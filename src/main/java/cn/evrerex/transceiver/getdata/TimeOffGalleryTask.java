/*
 * Builds a fixed list of twelve strings locally, with no request, and posts it to the service
 * under code 512 as "result".
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class TimeOffGalleryTask extends AbsTask<BaseService> {

	public TimeOffGalleryTask(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		ArrayList<String> dataList = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			// Appends "0" to the text of i+1, giving "10" for i = 0, "20" for i = 1, and so on up
			// to "120" for i = 11.
			dataList.add(String.valueOf((i+1)) + "0");
		}
		Bundle bData = new Bundle();
		bData.putStringArrayList("result", dataList);
		t.updateClient(512, bData);
	}

}
