/*
 * Loads one page of circle topics for a college and hands them to the service under code 615. run
 * reads five strings from the bundle (collegeId, orderFile, sort, pageIndex, pageSize) and passes
 * them in that order to the request layer. It parses the returned "status", and only on code "0"
 * parses "topicList" into CircleTopic items. Timeouts, bad URLs and XML parser errors are each
 * reported with their own code and a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.CircleTopic;
import cn.evrerex.transceiver.entity.CircleTopics;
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
 * <P>Description：
 * 获取圈子科目
 * </p>
 */
public class GetCircleTopicTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetCircleTopicTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// Bundle.getString returns null for a missing key, and these values are passed on
		// unchanged with no parsing or range checks.
		String collegeId=b.getString("collegeId");
		String orderFile=b.getString("orderFile");
		String sort=b.getString("sort");
		String pIndex=b.getString("pageIndex");
		String pSize=b.getString("pageSize");
		try {
			Map<String, Object> map=requestXMLResource.getCricleTopic(collegeId,orderFile, sort,pIndex,pSize);
			// When the request yields no map, no callback is sent.
			if (null!=map) {
				String str=map.get("status").toString();
				Status status=JsonTools.getBean(str, Status.class);
				// Stays an empty list when the status code is not "0", so the receiver gets the
				// status plus an empty result.
				ArrayList<CircleTopic> result=new ArrayList<>();
				if ("0".equals(status.getCode())) {
					String data=map.get("topicList").toString();
					CircleTopics topic=JsonTools.getBean(data, CircleTopics.class);
					result=topic.getTopic();
				}		
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(615, bData);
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
