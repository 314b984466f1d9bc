package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.ShareData;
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
 * 
 * 分享专辑
 * 
 */
public class ShareTopicAlbumTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public ShareTopicAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	/**
	 * Fetches share data for the "albumId" extra. Code 549 always carries "result" and "status"
	 * when no listed exception occurs, including when the map is null.
	 */
	@Override
	public void run() {
		String key = b.getString("albumId");
		// With a null map or a code other than "0", the client receives these empty defaults.
		ShareData sharedata = new ShareData();
		Status statues = new Status();
		try {
			Map<String, Object> map = requestXMLResource.shareTopicAlbum(key);
			if (map != null) {
				String statuesStr = map.get("status").toString();
				statues = JsonTools.getBean(statuesStr, Status.class);
				// The "share" entry is decoded only when the status code equals "0".
				if (statues.getCode().equals("0")) {
					String albumStr = map.get("share").toString();
					sharedata = JsonTools.getBean(albumStr, ShareData.class);
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", sharedata);
			bData.putParcelable("status", statues);
			t.updateClient(549, bData);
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
