/*
 * Calls RequestXMLResource.subscribedTopicAlbum for the album id in the bundle, turns the
 * response's "status" JSON into a Status bean with JsonTools, and sends it to the service under
 * code 538. The four caught exceptions each send their own code with a null bundle.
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

public class GuessYouLikeSubscribedTopicAlbumTask extends
		AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GuessYouLikeSubscribedTopicAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {

		// The key here is "AlbumId" with this capitalisation, while IsSubscribedTopicAlbumTask
		// reads "albumid".
		String albumId = b.getString("AlbumId");
		try {
			Map<String, Object> map = requestXMLResource
					.subscribedTopicAlbum(albumId);
			// If the map is null, run() returns without notifying the service, so the client gets
			// no reply.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				this.t.updateClient(538, bData);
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
