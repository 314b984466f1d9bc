/*
 * Fetches one page of system voices for a class, passing the class id, page index, page size and
 * sort from the bundle in that order. For a non-null map it decodes the JSON status, and for code
 * "0" it decodes "systemVoiceList" into MusicInfos and takes getSystemVoice. Status and list go
 * out with code 654, the list empty for any other code. A null map ends run without a reply. The
 * four caught exceptions each send their own code and a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.MusicInfo;
import cn.evrerex.transceiver.entity.MusicInfos;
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

public class GetSystemVoiceTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetSystemVoiceTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {

		// The keys "ClassId" and "Sort" are capitalised, while "pageIndex" and "pageSize" are not.
		// A mismatch gives null.
		String classId = b.getString("ClassId");
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		String sort = b.getString("Sort");
		Map<String, Object> map;
		try {
			map = requestXMLResource.getSystemVoice(classId, pIndex, pSize, sort);
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				ArrayList<MusicInfo> result = new ArrayList<>();
				// A null or non-"0" code skips the list decode but still sends the decoded status.
				if ("0".equals(status.getCode())) {
					String specificData = map.get("systemVoiceList").toString();
					MusicInfos musicInfos = JsonTools.getBean(specificData, MusicInfos.class);
					result = musicInfos.getSystemVoice();
				}

				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(654, bData);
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
