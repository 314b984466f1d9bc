/*
 * Loads one page of topics the current user has collected and posts them with the server's status
 * as update 554. The user id comes from the TransceiverApplication singleton and the page index
 * from the request bundle. The reply's "status" entry is parsed with JsonTools. Only a code of "0"
 * leads to parsing "audioList" into AudioEntitys and taking its audio list.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.AudioEntitys;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.app.parse.JsonTools;
import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

/**
 * 收藏话题任务
 */
public class CollectionTopicTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public CollectionTopicTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {

		String pIndex = b.getString("pageIndex");
		ArrayList<AudioEntity> list = new ArrayList<AudioEntity>();
		// These defaults reach the client when the map is null or the code is not "0".
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.getUserCollectedTopic(TransceiverApplication.getInstance().getUserParameter().getUserId(), pIndex);
			// A null map still sends the empty list and a fresh status.
			if (map != null) {

				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);

				// Calling "0".equals instead of status.getCode().equals keeps a null code from
				// throwing. A null code is treated as failure, and the default list is sent.
				if ("0".equals(status.getCode())) {
					String audioEntitysStr = map.get("audioList").toString();
					AudioEntitys audioEntitys = JsonTools.getBean(audioEntitysStr, AudioEntitys.class);
					list = audioEntitys.getAudio();
				}
			}
			Bundle bdata = new Bundle();
			bdata.putParcelableArrayList("result", list);
			bdata.putParcelable("status", status);
			t.updateClient(554, bdata);
		} catch (ConnectTimeoutException e) {

			// Failures post a code with a null bundle instead of 554, so no status or list reaches
			// the client on these paths.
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
