/*
 * Fetches one page of albums of a given type through RequestXMLResource.choiceAlbum and hands the
 * result back to the owning service. The task reads pageIndex, pageSize and type from its input
 * bundle. It parses the returned map's status and albumList JSON into entities and posts them with
 * code 553 through updateClient. Each of the four caught exceptions instead posts its own code
 * with no bundle.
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
 * 精选专辑
 * 
 */
public class MainPushTopicAlbumTask extends AbsTask<BaseService> {
	/**
	 * Set in the constructor from RequestXMLResource.getInstance, with the service as the
	 * argument.
	 */
	RequestXMLResource requestXMLResource;
	public MainPushTopicAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	
	@Override
	public void run() {
		// Starts with an empty list and a default Status so the reply bundle is still built when
		// the map is null or the code isn't "0".
		ArrayList<AlbumEntity> list = new ArrayList<AlbumEntity>();
		Status status = new Status();
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		String type = b.getString("type");
		try {
			// An empty or missing pageIndex falls back to page "1"; pageSize and type pass through
			// as given, null included.
			if (TextUtils.isEmpty(pIndex)) {
				pIndex = "1";
			}
			
			Map<String, Object> map = requestXMLResource.choiceAlbum(pIndex,
					pSize, type);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// Only status code "0" leads to reading albumList; any other code sends the empty
				// list together with that status.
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
			// Echoes type back so the receiver can tell which request this reply answers.
			bData.putString("type", type);

			t.updateClient(553, bData);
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
