/*
 * Searches radio programs using Keyword and pageIndex from the bundle. The reply's "status" string
 * becomes a Status. When the code is "0", its "radioList" string becomes RadioEntitys. Both are
 * sent with update code 504. Timeout, URL and XML failures each send their own code with a null
 * bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.RadioEntitys;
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
 * 搜索节目列表
 * 
 */
public class SearchTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public SearchTask(BaseService t, Bundle b) {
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
		// The empty defaults mean the reply carries non-null entries when the map is null or the
		// status is not "0".
		RadioEntitys radios = new RadioEntitys();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.searchList(key, currentPage);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String radiosStr = map.get("radioList").toString();
					radios = JsonTools.getBean(radiosStr, RadioEntitys.class);
				}
			}
			// This is outside the null check, so a null map still produces a 504 update holding
			// the empty defaults.
			Bundle bData = new Bundle();
			bData.putParcelable("result", radios);
			bData.putParcelable("status", status);
			t.updateClient(504, bData);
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
