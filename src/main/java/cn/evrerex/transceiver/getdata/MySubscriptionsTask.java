/*
 * Requests a page of subscriptions through RequestXMLResource.mySubscriptions with pageIndex and
 * pageSize from the input bundle. It posts the returned Parcelable list to the service under code
 * 561. No status object is involved. Each caught exception maps to one code sent with a null
 * bundle, the same codes the other tasks in this package use.
 */
package cn.evrerex.transceiver.getdata;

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
 * 我的订阅
 * 
 */
public class MySubscriptionsTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public MySubscriptionsTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		// Unlike MainPushTopicAlbumTask, neither value is defaulted here, so a missing key yields
		// null.
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		try {

			ArrayList<Parcelable> list = requestXMLResource.mySubscriptions(
					pIndex, pSize);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(561, bData);
		} catch (ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530, null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		}

	}

	@Override
	public void onCreate() {

	}

}
