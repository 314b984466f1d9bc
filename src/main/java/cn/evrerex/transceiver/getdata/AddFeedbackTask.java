/*
 * Sends feedback contact and content through the shared RequestXMLResource when the task runs, and
 * reports the outcome to the owning service through updateClient codes: a parsed Status under 556
 * on success, or a bare code with no data for each caught exception type.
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

/**
 * 
 * 添加用户意见反馈
 * 
 */
public class AddFeedbackTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public AddFeedbackTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	/**
	 * No setup is needed here; all the work happens in run.
	 */
	@Override
	public void onCreate() {

	}

	/**
	 * Sends "contact" and "content" from the bundle. Only the parsed "status" comes back, with
	 * code 556.
	 */
	@Override
	public void run() {
		try {
			Map<String, Object> map = requestXMLResource.addFeedback(
					b.getString("contact"), b.getString("content"));
			// A null map sends nothing back, so in that case the client gets no code at all.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				t.updateClient(556, bData);
			}

		} catch (ConnectTimeoutException e) {
			// Each exception type maps to its own code: 528 for a connect timeout, 527 for a
			// malformed URL, 530 for parser configuration and 529 for a SAX parse error.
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
