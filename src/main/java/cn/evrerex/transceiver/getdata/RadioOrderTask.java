/*
 * Requests a class-order list for the classId in the task's bundle and sends it to the service
 * with update code 517 as a parcelable list under "result". Each of the four caught exception
 * types is reported with its own code and a null bundle. Any other exception is not caught here.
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

public class RadioOrderTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public RadioOrderTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// The first argument to userclassOrder is always the fixed string "2", so only classId
		// changes between runs.
		String id = "2";
		String classId = b.getString("classId");
		try {
			ArrayList<Parcelable> list = requestXMLResource.userclassOrder(id, classId);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(517, bData);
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
