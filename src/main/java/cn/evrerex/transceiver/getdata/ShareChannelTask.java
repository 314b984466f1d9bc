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
 * 分享频道
 * 
 */
public class ShareChannelTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public ShareChannelTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	/**
	 * Fetches share data for the "radioId" extra. Code 576 is sent with "result" and "status" even
	 * when the map is null.
	 */
	@Override
	public void run() {
		String key = b.getString("radioId");
		// These empty defaults are returned when the map is null or the code is not "0".
		ShareData sharedata = new ShareData();
		Status statues = new Status();
		try {
			Map<String, Object> map = requestXMLResource.shareChannel(key);
			if (map != null) {
				String statuesStr = map.get("status").toString();
				statues = JsonTools.getBean(statuesStr, Status.class);
				// The status is parsed before the body because "share" is read only on code "0".
				if (statues.getCode().equals("0")) {
					String albumStr = map.get("share").toString();
					sharedata = JsonTools.getBean(albumStr, ShareData.class);
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", sharedata);
			bData.putParcelable("status", statues);
			t.updateClient(576, bData);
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
