/*
 * Fetches the subtopic list for the parameters in the incoming bundle and reports it to the owning
 * service under code 616. run hands the whole bundle to the request layer, parses the "status"
 * JSON, and only when its code is "0" parses "subTopicList" into Subtopic items. The status, the
 * list and the caller's "sort" go back in one new bundle. Each of the four caught exception types
 * is reported with its own fixed code and a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.Subtopic;
import cn.evrerex.transceiver.entity.Subtopics;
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
 * <P>Description：获取某个圈子的科目</p>
 */
public class GetCircleSubtopicTask extends AbsTask<BaseService> {

	/**
	 * Set once in the constructor from the shared getInstance accessor, using the service as the
	 * argument.
	 */
	RequestXMLResource requestXMLResource;

	public GetCircleSubtopicTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			Map<String, Object> map=requestXMLResource.getSubTopicList(b);
			// A null map ends the run with no callback to the client at all.
			if (null!=map) {
				String str=map.get("status").toString();
				Status status=JsonTools.getBean(str, Status.class);
				// Starts empty, so a status code other than "0" still sends a list rather than no
				// "result" entry.
				ArrayList<Subtopic> result=new ArrayList<>();
				if ("0".equals(status.getCode())) {
					String data=map.get("subTopicList").toString();
					Subtopics subtopic=JsonTools.getBean(data, Subtopics.class);
					result=subtopic.getSubTopic();
				}	
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				// Copies the request's "sort" value into the reply unchanged; nothing in this task
				// reads or checks it.
				bData.putString("sort", b.getString("sort"));
				t.updateClient(616, bData);				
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
