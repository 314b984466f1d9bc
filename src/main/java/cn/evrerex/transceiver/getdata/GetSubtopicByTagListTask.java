/*
 * Fetches one page of subtopics for a tag, passing the tag id, sort, user id, page index and page
 * size read from the bundle. When the returned map is non-null, its JSON status is decoded, and
 * for code "0" the "subTopicList" entry becomes CircleLabelSubtopics whose subtopics are sent.
 * Status and list go out together with code 675. A null map sends no reply at all. The four caught
 * exceptions each send their own code with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.CircleLabelSubtopics;
import cn.evrerex.transceiver.entity.CircleSubtopic;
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

public class GetSubtopicByTagListTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetSubtopicByTagListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {

		// The keys differ in case ("TagId", "Sort", "userid"). The caller must use exactly these
		// strings, or the value arrives as null.
		String tagId = b.getString("TagId");
		String sort = b.getString("Sort");
		String userId = b.getString("userid");
		Map<String, Object> map;
		try {
			map = requestXMLResource.getSubtopicByTagList(tagId, sort, userId, b.getString("pageIndex"), b.getString("pageSize"));
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				ArrayList<CircleSubtopic> result = new ArrayList<>();
				// Putting the literal first means a null code takes the non-zero path and leaves
				// result empty.
				if ("0".equals(status.getCode())) {
					String specificData = map.get("subTopicList").toString();
					CircleLabelSubtopics circleSubtopics = JsonTools.getBean(specificData, CircleLabelSubtopics.class);
					result = circleSubtopics.getSubTopic();
				}

				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				// Sent only inside the non-null branch, so a null map ends run with no reply.
				t.updateClient(675, bData);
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
