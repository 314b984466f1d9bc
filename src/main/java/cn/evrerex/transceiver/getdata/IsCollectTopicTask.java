/*
 * Asks RequestXMLResource.isCollectTopic about the id stored under "audioid" and parses the
 * status. When the status code is "0", it unwraps the nested "collected" JSON and takes its
 * "value" as the result string. The status and the result go to the service under code 543.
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

public class IsCollectTopicTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public IsCollectTopicTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		String topicId = b.getString("audioid");
		// The result stays an empty string whenever the status code is not "0".
		String collected = "";
		try {
			Map<String, Object> map = requestXMLResource
					.isCollectTopic(topicId);
			// If the map is null, no reply is sent. Otherwise a reply goes out even when the
			// status is a failure.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					// The "collected" entry is itself JSON text, and getBeanMap turns it into a
					// map. For example, {"value":"1"} gives the result "1".
					String specificData = map.get("collected").toString();
					Map<String, Object> getmap = JsonTools
							.getBeanMap(specificData);
					collected = getmap.get("value").toString();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putString("result", collected);
				this.t.updateClient(543, bData);
			}

		} catch (ConnectTimeoutException e) {
			this.t.updateClient(528, null);
		} catch (MalformedURLException e) {
			this.t.updateClient(527, null);
		} catch (ParserConfigurationException e) {
			this.t.updateClient(530, null);
		} catch (SAXException e) {
			this.t.updateClient(529, null);
		}
	}

	@Override
	public void onCreate() {
	}

}
