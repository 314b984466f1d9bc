/*
 * Fetches the recommended tags with no parameters and decodes the JSON status. For code "0" it
 * decodes the "tagsList" entry into TagInfos and takes getTag. Status and list go out with code
 * 688. A null map sends nothing. Each of the four caught exceptions is reported with its own code
 * and a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.entity.TagInfos;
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

public class GetTagRecommendationTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetTagRecommendationTask(BaseService t, Bundle b) {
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
			map = requestXMLResource.getTagRecommendation();
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// Empty by default, so a non-zero code still sends an empty list rather than null.
				ArrayList<TagInfo> result = new ArrayList<>();
				if ("0".equals(status.getCode())) {
					// Uses the same "tagsList" key and TagInfos type as the full tag list. Only
					// the request and the reply code differ.
					String specificData = map.get("tagsList").toString();
					TagInfos tagInfos = JsonTools.getBean(specificData, TagInfos.class);
					result = tagInfos.getTag();
				}

				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(688, bData);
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
