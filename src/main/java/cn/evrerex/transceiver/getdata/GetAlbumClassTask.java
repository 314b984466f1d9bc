/*
 * Loads the album class list. run calls the request resource and decodes the "status" entry. Only
 * when its code is "0" does it decode "classList" into an AlbumClassEntitys holder and take its
 * class names. The result list and the status then go together to the service under code 503, even
 * when the map is null.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.entity.AlbumClass;
import cn.evrerex.transceiver.entity.AlbumClassEntitys;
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

public class GetAlbumClassTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	public static ArrayList<Parcelable> list;

	public GetAlbumClassTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		// Starts empty with a fresh Status, so the update below still goes out, with an empty
		// list, when the map is null or the status code is not "0".
		ArrayList<AlbumClass> list = new ArrayList<AlbumClass>();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.getTopicAlbumClass();

			if (null != map) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);

				if (status.getCode().equals("0")) {
					String albumsStr = map.get("classList").toString();
					AlbumClassEntitys albums = JsonTools.getBean(albumsStr,
							AlbumClassEntitys.class);
					list = albums.getClassName();
				}
			}
			
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(503, bData);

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

	@Override
	public void onCreate() {
	}

}
