/*
 * Fetches the push program list through RequestXMLResource and broadcasts it inside the app as a
 * parcelable list under "result", instead of reporting success through updateClient. Connection
 * timeouts, malformed URLs, parser configuration errors and SAX errors each go to the service's
 * updateClient with their own code and no data.
 */
package cn.evrerex.transceiver.getdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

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
 * 解析推送节目列表数据
 * 
 */
public class PushTask extends AbsTask<BaseService> {
	/**
	 * Holds the service passed to the constructor so that run can broadcast its result.
	 */
	private BaseService t;
	/**
	 * Obtained when the task is constructed, from RequestXMLResource.getInstance with the service
	 * as argument.
	 */
	RequestXMLResource requestXMLResource;

	public PushTask(BaseService t, Bundle b) {
		super(t, b);
		this.t = t;
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		try {
			ArrayList<Parcelable> list = requestXMLResource.parserPush();
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			Intent intent = new Intent("com.evrerex.broadcastreceiver.pushReceiver");
			intent.putExtras(bData);
			// LocalBroadcastManager delivers the intent only to receivers registered with it in
			// this process, so a receiver registered through Context.registerReceiver does not get
			// it.
			LocalBroadcastManager.getInstance(t).sendBroadcast(intent);
		} catch (ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530, null);
		} catch (SAXException e) {
			e.printStackTrace();
			t.updateClient(529, null);
		}
	}
}
