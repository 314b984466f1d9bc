/*
 * Unsubscribes from the radio channel whose id is stored under the "classId" bundle key. The list
 * the request resource returns is posted to the owning service under code 565. Checked timeout,
 * URL and XML failures report 528, 527, 530 or 529 instead, with a null bundle.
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

public class UnsubscribeRadioChannelTask  extends AbsTask<BaseService> {
	
	RequestXMLResource requestXMLResource;
	
	public UnsubscribeRadioChannelTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}
	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// A missing key yields null, which is handed to the request unchanged.
		String classId = b.getString("classId");
		try {
			ArrayList<Parcelable> list = requestXMLResource.unsubscribeRadioChannel(classId);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(565, bData);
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
