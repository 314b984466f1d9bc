/*
 * Searches broadcasters using Keyword and pageIndex from the bundle and sends a Broadcasters
 * result with its Status under update code 690. The Status always comes from the map's "status"
 * string. The "broadcasterList" string is converted only when the status code is "0".
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Broadcasters;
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
 * 搜索广播列表
 * 
 */
public class SearchBroadcastTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public SearchBroadcastTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		String key = b.getString("Keyword");
		String currentPage = b.getString("pageIndex");
		// These start empty, so both bundle entries are non-null even when the map is null or the
		// code is not "0".
		Broadcasters broadcasters = new Broadcasters();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.searchBroadcastList(key, currentPage);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// Any other code, for example "2", leaves broadcasters empty while the status
				// carries "2".
				if (status.getCode().equals("0")) {
					String broadcastersStr = map.get("broadcasterList").toString();
					broadcasters = JsonTools.getBean(broadcastersStr, Broadcasters.class);
				}
			}
			// This is built outside the null check, so a null map still sends 690 with both empty
			// defaults.
			Bundle bData = new Bundle();
			bData.putParcelable("result", broadcasters);
			bData.putParcelable("status", status);
			t.updateClient(690, bData);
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
