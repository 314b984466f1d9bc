/*
 * Sends a support for one topic and reports the server's status back through the owning service.
 * run takes the topic id from the request bundle and calls RequestXMLResource. It parses the map's
 * "status" entry into a Status bean with JsonTools and posts that bean as update 592. Each checked
 * failure becomes its own code with a null bundle.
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
 * 添加话题点赞任务
 */
public class AddTopicSupportTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public AddTopicSupportTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {

		String topicId = b.getString("AudioId");
		try {

			Map<String, Object> map = requestXMLResource.addTopicSupport(topicId);
			// A null map ends run without notifying any client.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bdata = new Bundle();
				bdata.putParcelable("status", status);
				// The id goes back with the status, which lets the receiver match the reply to its
				// topic.
				bdata.putString("AudioId", topicId);
				t.updateClient(592, bdata);
			}
		} catch (ConnectTimeoutException e) {

			t.updateClient(528, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530, null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		}
	}
}
