/*
 * Loads one page of local radio channels for the owning service. The response nests its data: the
 * "province" entry is turned into a map by getBeanMap, and that map's "radioList" value is parsed
 * into RadioEntitys. The channels come from getRadio, and all of this parsing runs only when the
 * status code is "0".
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.RadioEntitys;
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
 * 获取本地电台频道
 */
public class GetLocalRadioTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetLocalRadioTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String pIndex = b.getString("pageIndex");
		// Defaults are created before the request, so the bundle sent with code 521 holds a list
		// and a status even when the map is null or the status code is not "0".
		ArrayList<RadioChannel> list = new ArrayList<RadioChannel>();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource
					.localradiochannel(pIndex);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// Here a null map still leads to a 521 bundle, unlike the tasks that send only
				// inside the null check.
				if (status.getCode().equals("0")) {
					String provinceStr = map.get("province").toString();
					String radioStr = JsonTools.getBeanMap(provinceStr)
							.get("radioList").toString();
					RadioEntitys radios = JsonTools.getBean(radioStr,
							RadioEntitys.class);
					list = radios.getRadio();
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(521, bData);
		} catch (ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530,
					null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		}
	}

}
