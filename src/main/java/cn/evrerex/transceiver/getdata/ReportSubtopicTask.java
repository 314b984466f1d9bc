/*
 * Sends a report built from the task bundle, converts the reply's "status" string into a Status
 * with JsonTools.getBean, and sends it with update code 631. Each of the four caught exception
 * types is reported with its own code and no data.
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
 * 举报节目（频道、子话题）
 * 
 */
public class ReportSubtopicTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public ReportSubtopicTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		try {
			// No keys are read here. The whole bundle goes to reportSubtopic as it is.
			Map<String, Object> map = requestXMLResource.reportSubtopic(b);
			// When the map is null, nothing is sent to the service, so the caller gets no 631
			// update at all.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				t.updateClient(631, bData);
			}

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
