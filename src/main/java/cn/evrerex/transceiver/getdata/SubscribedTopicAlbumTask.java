/*
 * Subscribes to a topic album through the shared request resource. The reply's "status" entry is
 * decoded and sent to the owning service under code 538. A null map sends nothing, since the
 * update is posted only inside the null check. Checked timeout, URL and XML failures report 528,
 * 527, 530 or 529, with a null bundle.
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

public class SubscribedTopicAlbumTask extends AbsTask<BaseService>{
	
	RequestXMLResource requestXMLResource;

	public SubscribedTopicAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		// The key is case-sensitive, so the id must be stored under exactly "AlbumId". A missing
		// key gives null, which is handed to the request as is.
		String albumId = b.getString("AlbumId");
		try {
			Map<String, Object> map = requestXMLResource.subscribedTopicAlbum(albumId);
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				t.updateClient(538, bData);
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
