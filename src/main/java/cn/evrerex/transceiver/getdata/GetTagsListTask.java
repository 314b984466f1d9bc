/*
 * Fetches the full tag list with no parameters and decodes the JSON status from the returned map.
 * For code "0" it decodes the "tagsList" entry into TagInfos and sends its tags with code 662. Any
 * other code sends an empty list with the decoded status. A null map produces no reply. The four
 * caught exceptions each send their own code and a null bundle.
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

public class GetTagsListTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetTagsListTask(BaseService t, Bundle b) {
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
			map = requestXMLResource.getTagsList();
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				ArrayList<TagInfo> result = new ArrayList<>();
				// The literal comes first, so a null code leaves the list empty.
				if ("0".equals(status.getCode())) {
					String specificData = map.get("tagsList").toString();
					TagInfos tagInfos = JsonTools.getBean(specificData, TagInfos.class);
					result = tagInfos.getTag();
				}

				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				// The reply code is the only thing in the bundle that tells this reply apart from
				// the tag recommendation reply, which uses the same keys.
				t.updateClient(662, bData);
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
