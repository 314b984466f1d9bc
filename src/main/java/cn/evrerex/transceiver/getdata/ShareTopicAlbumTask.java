/*
 * Fetches share data for the albumId in the bundle. The reply's "status" string becomes a Status
 * and, when the code is "0", the "share" string becomes ShareData. Both are sent with update code
 * 549. Each of the four caught exception types is reported with its own code and a null bundle.
 */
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

	@Override
	public void run() {
		String albumId = b.getString("albumId");
		// The empty defaults mean a null map or a code other than "0" still sends non-null
		// entries.
		ShareData sharedata = new ShareData();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.shareTopicAlbum(albumId);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String shareStr = map.get("share").toString();
					sharedata = JsonTools.getBean(shareStr, ShareData.class);
				}
			}
			// This is outside the null check, so even a null map sends update 549 with both empty
			// defaults.
			Bundle bData = new Bundle();
			bData.putParcelable("result", sharedata);
			bData.putParcelable("status", status);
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
