/*
 * Fetches the subscribed album class list and decodes its JSON status. When the code is "0" it
 * also decodes the "classList" entry into AlbumClassEntitys and takes the list from getClassName.
 * Status and list go out together with code 670, so the receiver gets both even when the list is
 * empty. Each caught exception is reported with its own code and a null bundle.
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

public class GetSubscribedAlbumClassListTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;
	/**
	 * The local list declared in run hides this static field, so run leaves it untouched.
	 */
	public static ArrayList<Parcelable> list;

	public GetSubscribedAlbumClassListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// Empty by default, so a null map or a non-zero code still sends a list.
		ArrayList<AlbumClass> list = new ArrayList<>();
		// A fresh Status is sent when the map is null, because the decode step is skipped.
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.getSubscribedAlbumClassList();
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// Only code "0" leads to decoding "classList". Any other code leaves the list
				// empty but still sends the decoded status.
				if (status.getCode().equals("0")) {
					String albumsStr = map.get("classList").toString();
					AlbumClassEntitys albums = JsonTools.getBean(albumsStr, AlbumClassEntitys.class);
					list = albums.getClassName();
				}
			}

			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(670, bData);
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
