/*
 * Requests a log list for the topic ids held under "topicIds" in the task bundle and wraps the
 * returned parcelables in a bundle under "result". A failed request is turned into a service
 * update that carries only a code.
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

public class DownLogTask extends AbsTask<BaseService> {
	
	RequestXMLResource requestXMLResource;
	
	public DownLogTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		String key = b.getString("topicIds");
		try {
			// Any of the four caught exceptions skips the bundle step below and reports its own
			// code: 528 for a connect timeout, 527 for a malformed URL, 530 for parser setup and
			// 529 for SAX parsing.
			ArrayList<Parcelable> list = requestXMLResource.downLog(key);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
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

	@Override
	public void onCreate() {
	}

}
