/*
 * Loads one page of the albums a user has subscribed to and returns them to the owning service
 * under event 564. run reads the paging values and the user id from the bundle, then requests a
 * map from RequestXMLResource. It parses the status JSON, and the album list only when the code is
 * "0". The reply holds the list and the status but does not echo the Uid. Checked failures are
 * each given a distinct event with no bundle.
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
 * 获取用户订阅的节目
 */
public class GetUserSubscribedTopicAlbumTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetUserSubscribedTopicAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String pIndex = b.getString("pageIndex"); // 当前页
		String pSize = b.getString("pageSize"); // 条数
		String uid = b.getString("Uid"); // 用户ID
		// These defaults are sent when the map is null or the code is not "0".
		ArrayList<AlbumEntity> list = new ArrayList<AlbumEntity>();
		Status status = new Status();
		try {
			Map<String, Object> maps = requestXMLResource
					.getUserSubscribedTopicAlbum(pIndex, pSize, uid);
			if (maps != null) {
				String statusStr = maps.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// A non-"0" code still sends the parsed status, with the empty list.
				if (status.getCode().equals("0")) {
					String albumsStr = maps.get("albumList").toString();
					AlbumEntitys albums = JsonTools.getBean(albumsStr,
							AlbumEntitys.class);
					list = albums.getAlbum();
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(564, bData);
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
