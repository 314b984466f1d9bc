/*
 * Adds one topic to the user's collection and posts the server's status as update 541, the
 * counterpart of CancelCollectTopicTask's 542. The topic id is read under "AudioId" and passed to
 * RequestXMLResource.collectTopic.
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
 * 收藏话题
 */
public class CollectTopicTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public CollectTopicTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {

		String topicId = b.getString("AudioId");
		// Starting from an empty Status means a null map still posts 541 with that empty bean, so
		// the client gets a reply either way. The code inside the status is left for the client to
		// check.
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.collectTopic(topicId);
			if (map != null) {

				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
			}
			Bundle bdata = new Bundle();
			bdata.putParcelable("status", status);
			t.updateClient(541, bdata);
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
