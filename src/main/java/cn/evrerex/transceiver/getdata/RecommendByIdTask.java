/*
 * Reads classId and pageSize from the bundle but makes no request. run always sends update code
 * 601 with a bundle whose "result" entry holds a null list.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.http.RequestXMLResource;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

/**
 * 
 * 按分类Id推荐节目，目前返回空列表
 * 
 */
public class RecommendByIdTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public RecommendByIdTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		String classId = b.getString("classId");
		String size = b.getString("pageSize");
		
		// Because the list is null, a receiver calling getParcelableArrayList("result") gets null,
		// not an empty list.
		ArrayList<Parcelable> list = null;
		Bundle bData = new Bundle();
		bData.putParcelableArrayList("result", list);
		t.updateClient(601, bData);
	}
}
