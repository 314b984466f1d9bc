/*
 * Asks RequestXMLResource.isSubscribeTopicAlbum about the album under "albumid" and replies with
 * code 540. Unlike the sibling tasks, it checks that the "status" key exists before reading it,
 * and it still replies when that key is missing.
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

public class IsSubscribedTopicAlbumTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public IsSubscribedTopicAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		String albumId = b.getString("albumid");
		String subscribed = "";
		// Status starts as null, so a map without "status" produces a reply whose "status" parcel
		// is null and whose result is empty.
		Status status = null;
		try {
			Map<String, Object> map = requestXMLResource
					.isSubscribeTopicAlbum(albumId);

			// If the map is null, nothing is sent to the service.
			if (map != null) {
				if (map.containsKey("status")) {
					String statusStr = map.get("status").toString();
					status = JsonTools.getBean(statusStr, Status.class);
					// Only code "0" reads the nested "subscribed" JSON, whose "value" becomes the
					// result. With any other code the result stays "".
					if (status.getCode().equals("0")) {
						String specificData = map.get("subscribed").toString();
						subscribed = JsonTools.getBeanMap(specificData)
								.get("value").toString();
					}
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putString("result", subscribed);
				this.t.updateClient(540, bData);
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
