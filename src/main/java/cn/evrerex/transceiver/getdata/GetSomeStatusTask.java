/*
 * Fetches a list of Parcelables for the id given under "topicId" and sends it under "result" with
 * code 644. No status is decoded or sent; the list goes out as RequestXMLResource returns it. Each
 * of the four caught exception types is reported with its own code and a null bundle.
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

public class GetSomeStatusTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetSomeStatusTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// Read before the try block. A missing key gives null, which is passed on unchanged.
		String topicId = b.getString("topicId");
		try {
			ArrayList<Parcelable> list = requestXMLResource.getSomeStatus(topicId);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(644, bData);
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
