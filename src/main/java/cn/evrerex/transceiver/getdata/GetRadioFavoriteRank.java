/*
 * Fetches one page of the favorite ranking of radio channels for a class and reports it to the
 * owning service. The class id is read under "Type" and passed to getRadioFavoriteRank together
 * with the page size and then the page index, the reverse of the order in which the bundle is
 * read. When the status code is "0", "radioList" becomes RadioChannel items, and the bundle goes
 * out with code 589.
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

public class GetRadioFavoriteRank extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetRadioFavoriteRank(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		String classId = b.getString("Type");
		// An empty list and a new Status are what the 589 bundle carries when the map is null or
		// the status code is not "0".
		ArrayList<RadioChannel> list = new ArrayList<RadioChannel>();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource
					.getRadioFavoriteRank(classId,pSize,pIndex);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String radiosStr = map.get("radioList").toString();
					RadioEntitys radios = JsonTools.getBean(radiosStr,
							RadioEntitys.class);
					list = radios.getRadio();
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			// Echoing the class id back under "Type" lets the receiver match this result to the
			// class it asked for.
			bData.putString("Type", classId);
			t.updateClient(589, bData);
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
