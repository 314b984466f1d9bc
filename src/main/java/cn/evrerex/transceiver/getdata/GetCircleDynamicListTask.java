/*
 * Fetches one page of a college circle's dynamic feed. The college id, page index and page size
 * come from the bundle as strings and are passed through unchanged. The reply's "status" entry is
 * decoded first, and "dynamicList" is decoded into CircleSubtopic items only when that status code
 * is "0". The status and items are then sent to the service under code 668.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.CircleSubtopics;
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

public class GetCircleDynamicListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetCircleDynamicListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		String collegeId = b.getString("collegeId");
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		try {
			Map<String, Object> map = requestXMLResource.getCircleDynamicList(collegeId, pIndex, pSize);
			// A null reply produces no update, while each caught exception still sends its own
			// code with a null bundle.
			if (null != map) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// Left empty when the status is not "0", so the client gets a list next to the
				// status.
				ArrayList<CircleSubtopic> result = new ArrayList<CircleSubtopic>();
				if("0".equals(status.getCode())){
					String specificData = map.get("dynamicList").toString();
					CircleSubtopics dynamics = JsonTools.getBean(specificData, CircleSubtopics.class);
					result = dynamics.getDynamic();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(668, bData);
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

	@Override
	public void onCreate() {
	}
}
