/*
 * Fetches one page of albums via RequestXMLResource.choiceAlbum, using the "pageIndex", "pageSize"
 * and "type" bundle strings, and replies with code 704. The reply holds the album list and the
 * parsed status, and it also echoes back the requested type. The four caught exceptions each send
 * their own code with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.text.TextUtils;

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
 * 栏目数据(分页)
 */
public class MainCommentAlbumTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public MainCommentAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {

		// These defaults make a null map or a non-zero status still produce a reply with an empty
		// list and a non-null Status.
		ArrayList<AlbumEntity> list = new ArrayList<AlbumEntity>();
		Status status = new Status();
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		String type = b.getString("type");
		try {
			// A null or empty page index becomes "1"; for example, "" is sent as page "1".
			// pageSize and type get no default and are passed exactly as read, even when null.
			if (TextUtils.isEmpty(pIndex)) {
				pIndex = "1";
			}
			Map<String, Object> map = requestXMLResource.choiceAlbum(pIndex,
					pSize, type);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// Any non-zero status code leaves the list empty, while the parsed status is still
				// sent.
				if (status.getCode().equals("0")) {
					String albumsStr = map.get("albumList").toString();
					AlbumEntitys albums = JsonTools
							.getBean(albumsStr, AlbumEntitys.class);
					list = albums.getAlbum();
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			// The type is returned as read from the bundle, so it matches the request even when
			// the server returns no albums.
			bData.putString("type", type);
			t.updateClient(704, bData);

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
