/*
 * Sends the task bundle through the shared request resource as a user-info submission and reports
 * the result to the owning service. When the call returns without a checked exception, code 620
 * goes out. It carries the decoded "status" entry, or an empty Status when the map is null.
 * Checked timeout, URL and XML failures go out as 528, 527, 530 and 529, with no bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.app.parse.JsonTools;
import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

public class SubmitUserInfoTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public SubmitUserInfoTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// Created before the try so that a null map still produces a status parcel under 620.
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.submitUserInfo(b);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
			}
			Bundle bData = new Bundle();
			bData.putParcelable("status", status);
			t.updateClient(620, bData);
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
