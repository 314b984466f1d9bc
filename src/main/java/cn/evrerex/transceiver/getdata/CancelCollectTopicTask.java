/*
 * Removes one topic from the user's collection and posts the status as update 542. The topic id is
 * read under "AudioId", the same key the topic support task uses.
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
 * 取消收藏话题
 */
public class CancelCollectTopicTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public CancelCollectTopicTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {

		String topicId = b.getString("AudioId");
		// This default lets a null map still post update 542, carrying an empty Status.
		// AddTopicSupportTask and CancelAttentionTask send nothing in that case.
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.cancelCollectTopic(topicId);
			if (map != null) {

				String statusStr = map.get("status").toString();
				// The parsed bean replaces the default. Its code is not checked here, so the
				// client must read it.
				status = JsonTools.getBean(statusStr, Status.class);
			}
			Bundle bdata = new Bundle();
			bdata.putParcelable("status", status);
			t.updateClient(542, bdata);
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
