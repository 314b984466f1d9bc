/*
 * Records that an album was read: "albumId" goes to addTopicAlbumHitLog. The "status" JSON in the
 * reply is parsed into a Status posted under code 544 with key "result".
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
 * 专辑被阅读
 * 
 *
 */
public class AddTopicAlbumHitLogTask extends AbsTask<BaseService> {
	
	RequestXMLResource requestXMLResource;

	public AddTopicAlbumHitLogTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// This key is camel case, while the album share task reads "albumid". getString is
		// case-sensitive and returns null for a missing key.
		String albumId = b.getString("albumId");
		// Because of this empty default, a null map still yields a 544 message rather than no
		// message.
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource
					.addTopicAlbumHitLog(albumId);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", status);
			t.updateClient(544, bData);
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
