/*
 * Loads one page of a user's foot-mark list and reports it to the service that owns the task. The
 * page index, page size and user id are read from the bundle before the request and passed to
 * getFootMarkList in that order. The response map's "status" is parsed first, and only a status
 * code of "0" leads to parsing "footMarkList" into FootMarkList items. The status and the list are
 * sent under code 679, while each checked exception sends its own code with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.FootMarkList;
import cn.evrerex.transceiver.entity.FootMarkLists;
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
 * 获取足迹列表
 */
public class GetFootMarkListTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetFootMarkListTask(BaseService t, Bundle b) {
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
		String userId = b.getString("userid");
		try {
			Map<String, Object> map = requestXMLResource.getFootMarkList(pIndex, pSize,
					userId);
			// When the map is null, neither code 679 nor an error code is sent, so the client
			// hears nothing from this run.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);

				// Starts empty so that a status code other than "0" still delivers a list, just
				// with no items.
				ArrayList<FootMarkList> result = new ArrayList<FootMarkList>();
				if ("0".equals(status.getCode())) {
					String specificData = map.get("footMarkList").toString();
					FootMarkLists footMarkLists = JsonTools.getBean(specificData,
							FootMarkLists.class);
					result=footMarkLists.getFootMark();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(679, bData);
			}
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
