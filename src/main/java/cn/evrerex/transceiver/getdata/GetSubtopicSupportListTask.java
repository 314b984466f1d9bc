/*
 * Fetches the support list for the subtopic id given under "subtopicId". For a non-null map it
 * decodes the JSON status, and only for code "0" it decodes "supportList" into SubtopicSupports
 * and takes getSupport. Status and list go out together with code 650. A null map sends nothing.
 * Each of the four caught exceptions is reported with its own code and a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubtopicSupport;
import cn.evrerex.transceiver.entity.SubtopicSupports;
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

public class GetSubtopicSupportListTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetSubtopicSupportListTask(BaseService t, Bundle b) {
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
			// Read inside the try, but getString does not throw. A missing id passes null to the
			// request.
			String subtopicId = b.getString("subtopicId");
			map = requestXMLResource.getSubtopicSupportList(subtopicId);
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// Stays empty unless the status code is "0", so a reply always carries a list
				// beside the status.
				ArrayList<SubtopicSupport> result = new ArrayList<>();
				if ("0".equals(status.getCode())) {
					String specificData = map.get("supportList").toString();
					SubtopicSupports subtopicSupports = JsonTools.getBean(specificData, SubtopicSupports.class);
					result = subtopicSupports.getSupport();
				}

				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(650, bData);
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
