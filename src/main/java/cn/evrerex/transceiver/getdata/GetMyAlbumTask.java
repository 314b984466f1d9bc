/*
 * Fetches one page of a user's topic albums and reports them to the owning service. The page
 * index, the page size and the user id under the "Uid" key go to getMyTopicAlbum in that order.
 * The status is parsed from the map, and when its code is "0", "albumList" is parsed into
 * AlbumEntity items. The bundle goes out with code 642, and checked exceptions send their own
 * codes with a null bundle.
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
 * 获取话题专辑列表
 */
public class GetMyAlbumTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetMyAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		String uid=b.getString("Uid");
		// An empty list and a new Status are the values sent with code 642 when the map is null or
		// the status code is not "0".
		ArrayList<AlbumEntity> list = new ArrayList<AlbumEntity>();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource
					.getMyTopicAlbum(pIndex, pSize,uid);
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
			t.updateClient(642, bData);
		} catch (ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530,
					null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		}
	}

}
