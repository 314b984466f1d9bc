/*
 * Fetches the radio province list through RequestXMLResource and reports the outcome through
 * updateClient. run reads the returned map and decodes its "status" entry into a Status. Only when
 * that code is "0" does it decode "regionList" into RadioProvinceEntitys and keep its regions in
 * the static list. The reply carries the list under "result" and the status under "status" with
 * code 515. Each of the four caught exceptions is reported with its own code and a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.RadioProvince;
import cn.evrerex.transceiver.entity.RadioProvinceEntitys;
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

public class GetRadioProvinceTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;
	/**
	 * Static, so every instance shares it and it keeps the last list assigned. When the map is
	 * null or the code is not "0", run sends whatever this field already held.
	 */
	public static ArrayList<RadioProvince> list;

	public GetRadioProvinceTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// Starts as a fresh Status so that a status is still sent when the map is null.
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.getRadioProvince();
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String regionsStr = map.get("regionList").toString();
					RadioProvinceEntitys regions = JsonTools.getBean(regionsStr, RadioProvinceEntitys.class);
					list = regions.getRegion();
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			// The status goes out next to the list, so the receiver can read the code even when
			// the list did not change.
			bData.putParcelable("status", status);
			t.updateClient(515, bData);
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
