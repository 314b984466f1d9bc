/*
 * Fetches the details of one album and returns them to the owning service under event 552. run
 * reads the album id and an extra classString from the input bundle, then asks RequestXMLResource
 * for a map. From that map it parses a Status, and an AlbumEntity only when the code is "0". Each
 * checked failure is logged with its message and then reported under its own event.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.util.Log;

import cn.evrerex.transceiver.entity.AlbumEntity;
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
 * 获取节目详情
 */
public class GetTopicDetailTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetTopicDetailTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// The key here is "albumid" in lower case, while GetTopiclistTask reads "albumId".
		String albumId = b.getString("albumid");
		// classString is not sent to the server; it is only copied into the reply bundle.
		String classString=b.getString("classString");
		AlbumEntity album = new AlbumEntity();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource
					.gettopicalbumdetails(albumId);
			// A map without a status key is handled like a null map, and the blank album and
			// status are sent.
			if (map != null && map.containsKey("status")) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String albumStr = map.get("album").toString();
					album = JsonTools
							.getBean(albumStr, AlbumEntity.class);
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", album);
			bData.putParcelable("status", status);
			bData.putString("classString",classString);
			t.updateClient(552, bData);
		} catch (ConnectTimeoutException e) {
			// The event numbers match those the other tasks use for the same exceptions.
			Log.i("LQQ",e.getMessage());
			t.updateClient(528, null);
		} catch (MalformedURLException e) {
			Log.i("LQQ",e.getMessage());
			t.updateClient(527, null);
		} catch (ParserConfigurationException e) {
			Log.i("LQQ",e.getMessage());
			t.updateClient(530, null);
		} catch (SAXException e) {
			Log.i("LQQ",e.getMessage());
			t.updateClient(529, null);
		}
	}
}
