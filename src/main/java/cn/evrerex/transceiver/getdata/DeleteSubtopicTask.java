/*
 * Deletes one subtopic on request. run reads the id from the task bundle and calls the shared
 * request resource. It parses the returned status JSON into a Status and reports it to the owning
 * service under code 648. Each of the four caught exception types is instead reported under its
 * own code with no data.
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

public class DeleteSubtopicTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public DeleteSubtopicTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		try {
			String subtopicId = b.getString("subtopicId");

			Map<String, Object> map = requestXMLResource.deleteSubtopic(subtopicId);

			// A null map sends no message to the service at all. Only the four checked exceptions
			// below are caught; any other exception leaves run.
			if (null != map) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				t.updateClient(648, bData);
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

	@Override
	public void onCreate() {

	}
}
