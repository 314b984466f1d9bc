/*
 * Fetches the radio categories the user has subscribed to and passes the resulting list to the
 * owning service under event 563. No value is read from the input bundle. Each checked request
 * failure is reported under its own event with a null bundle.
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
 * 获取用户所订阅的广播分类
 */
public class GetUserSubscribedRadioClassTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetUserSubscribedRadioClassTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			// The resource is called with no arguments, and its list is forwarded without any
			// status check.
			ArrayList<Parcelable> list = requestXMLResource
					.getUserSubscribedRadioClass();
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(563, bData);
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
