/*
 * Fetches one page of audio items for an album and delivers them to the owning service under event
 * 520. run reads the page index, album id and sort value, then calls RequestXMLResource.topiclist.
 * When a map comes back, it parses the status, and for code "0" it also parses audioList into
 * AudioEntity items. Checked request failures each map to a separate event with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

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
 * 获取主题节目列表
 */
public class GetTopiclistTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetTopiclistTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// No page size is read; the request takes only the page index, album id and sort value.
		String pIndex = b.getString("pageIndex");
		String albumId = b.getString("albumId");
		String sort = b.getString("sort");
		ArrayList<AudioEntity> list = new ArrayList<AudioEntity>();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource
					.topiclist(pIndex,albumId,sort);
			// A null map (no reply body) is answered with the network error 531, so the client
			// is not left waiting.
			if (map == null) {
				t.updateClient(531, null);
				return;
			}
			// A map without a status key still gets a reply under event 520, carrying the empty
			// list and a blank status, not event 531.
			if (map.containsKey("status")) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// Comparing from the literal means a Status whose code is null counts as a failure
				// instead of throwing.
				if ("0".equals(status.getCode())) {
					String audioEntitysStr = map.get("audioList").toString();
					AudioEntitys audioEntitys = JsonTools.getBean(
							audioEntitysStr, AudioEntitys.class);
					list = audioEntitys.getAudio();
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(520, bData);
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
