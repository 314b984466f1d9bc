/*
 * Searches school broadcast stations for the bundle's "keyword" value and delivers the resulting
 * list in a broadcast instead of through updateClient. Failures of the four caught types go to
 * updateClient with their own codes and no data.
 */
package cn.evrerex.transceiver.getdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.http.RequestXMLResource;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

/**
 * 
 * 查询校园广播站列表
 * 
 */
public class SearchSchoolTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public SearchSchoolTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// The key is lowercase "keyword", unlike the "Keyword" key read by the other search tasks,
		// so a bundle built for those tasks yields null here.
		String key = b.getString("keyword");
		try {
			ArrayList<Parcelable> list = requestXMLResource.searchSchool(key);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			Intent intent = new Intent("com.evrerex.broadcastreceiver.schoolSearch");
			intent.putExtras(bData);
			// This is the service's own Context.sendBroadcast, a system-wide broadcast, unlike the
			// LocalBroadcastManager used by PushTask.
			t.sendBroadcast(intent);
		} catch (ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530, null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		}
	}
}
