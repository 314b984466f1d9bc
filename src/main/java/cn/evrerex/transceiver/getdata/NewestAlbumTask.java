/*
 * Fetches albums through RequestXMLResource.getTopicAlbum with a fixed page "1" and type "1",
 * taking only sort and pageSize from the input bundle. The returned map is handled as in
 * MainPushTopicAlbumTask: the status JSON decides, and only code "0" leads to parsing albumList
 * into AlbumEntity objects. The list and status are posted under code 604.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AlbumEntitys;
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
 * 最新专辑
 * 
 * 
 */
public class NewestAlbumTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public NewestAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);

	}

	@Override
	public void run() {
		// Page index and type are fixed, so callers can vary only the sort order and page size.
		String pindex = "1";
		String sort = b.getString("sort");
		String pSize = b.getString("pageSize");
		String type = "1";

		// The empty defaults mean a null map or a non-"0" status still produces a reply with an
		// empty list.
		ArrayList<AlbumEntity> list = new ArrayList<AlbumEntity>();
		Status status = new Status();
		try {

			Map<String, Object> map = requestXMLResource
					.getTopicAlbum(pindex, sort, pSize, type);
			if (map != null) {
				String statusStr = map.get("status").toString();

				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String albumsStr = map.get("albumList").toString();
					AlbumEntitys albums = JsonTools.getBean(albumsStr,
							AlbumEntitys.class);
					list = albums.getAlbum();
				}
			}

			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);

			// type is not echoed here, since it is always "1".
			t.updateClient(604, bData);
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
