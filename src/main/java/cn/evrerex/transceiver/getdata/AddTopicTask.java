/*
 * Creates a topic from the whole request bundle and reports the server's status as update 653. The
 * bundle is handed to RequestXMLResource.addTopic as is, so its keys are whatever that method
 * reads. The "status" entry of the reply is parsed into a Status bean with JsonTools.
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
 * 添加话题任务
 */
public class AddTopicTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public AddTopicTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			Map<String, Object> map = requestXMLResource.addTopic(b);

			// When the map is null no update is sent. This differs from the failure paths below,
			// which each post a code with a null bundle.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bdata = new Bundle();
				bdata.putParcelable("status", status);
				t.updateClient(653, bdata);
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
