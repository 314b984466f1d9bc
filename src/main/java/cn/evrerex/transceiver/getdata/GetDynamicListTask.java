/*
 * Loads one page of dynamics and reports it under code 667. run reads pageIndex and pageSize and
 * requests that page. It parses "status", and only on code "0" parses "dynamicList" into
 * CircleSubtopic items. The status and list are returned in a new bundle. Each of the four caught
 * exception types maps to its own code with a null bundle.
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

/**
 * <P>Description：获取动态列表</p>
 */
public class GetDynamicListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetDynamicListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// Read outside the try; getString yields null for a missing key and the value is forwarded
		// as is.
		String pIndex=b.getString("pageIndex");
		String pSize=b.getString("pageSize");
		try {
			Map<String, Object> map=requestXMLResource.getDynamicList(pIndex, pSize);
			// No map means no callback.
			if (null!=map) {
				String str=map.get("status").toString();
				Status status=JsonTools.getBean(str, Status.class);
				// Empty default for any status code other than "0".
				ArrayList<CircleSubtopic> result=new ArrayList<>();
				if ("0".equals(status.getCode())) {
					String data=map.get("dynamicList").toString();
					CircleSubtopics subtopic=JsonTools.getBean(data, CircleSubtopics.class);
					result=subtopic.getDynamic();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				// 667 separates this reply from the no-login list (666) and the id-based list
				// (669), which send the same keys.
				t.updateClient(667, bData);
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
