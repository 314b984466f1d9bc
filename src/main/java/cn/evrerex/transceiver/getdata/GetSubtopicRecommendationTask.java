/*
 * Fetches one page of recommended subtopics, using the page size and page index read from the
 * bundle. For a non-null map it decodes the JSON status, and only for code "0" it decodes
 * "subTopicList" into Subtopics and takes its subtopics. Status and list go out with code 687, the
 * list empty unless the code was "0". A null map produces no reply. The four caught exceptions
 * each send their own code with a null bundle.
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

public class GetSubtopicRecommendationTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetSubtopicRecommendationTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {

		Map<String, Object> map;
		try {
			// The request takes the page size before the page index, the reverse of the order used
			// by the other paged tasks here.
			String pSize = b.getString("pageSize");
			String pIndex = b.getString("pageIndex");
			map = requestXMLResource.getSubTopicRecommendation(pSize, pIndex);
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// Empty unless decoding succeeds, so "result" is never null in a reply.
				ArrayList<Subtopic> result = new ArrayList<>();
				// The literal comes first, so a null code counts as non-zero.
				if ("0".equals(status.getCode())) {
					String specificData = map.get("subTopicList").toString();
					Subtopics subtopics = JsonTools.getBean(specificData, Subtopics.class);
					result = subtopics.getSubTopic();
				}

				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(687, bData);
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
