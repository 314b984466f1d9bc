/*
 * Submits the task's whole bundle through the shared request resource and reports the decoded
 * "status" entry of the reply to the owning service under code 626. When the request returns a
 * null map, no update is sent at all, because the bundle is built and posted only inside the null
 * check. Checked timeout, URL and XML failures map to 528, 527, 530 and 529, with no bundle.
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

public class SubmitSubtopicInfosTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public SubmitSubtopicInfosTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		try {
			// The incoming bundle b is handed over whole, so whichever fields the creator of the
			// task put into it are the ones submitted.
			Map<String, Object> map = requestXMLResource.submitSubtopicInfos(b);
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				t.updateClient(626, bData);
			}
		}  catch (ConnectTimeoutException e) {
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
