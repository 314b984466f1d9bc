/*
 * Loads a page of hot search words for the pageIndex in the bundle. The reply map's "status"
 * string becomes a Status and, on code "0", its "wordList" string becomes SearchHotWords. Both are
 * sent under update code 547, and the four caught exception types are reported with their own
 * codes.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.SearchHotWords;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.app.parse.JsonTools;
import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

/**
 * 
 * 热词
 * 
 */
public class SearchHotTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public SearchHotTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		String pIndex = b.getString("pageIndex");
		// The empty defaults keep "result" and "status" non-null when the map is null or the code
		// is not "0".
		Status status = new Status();
		SearchHotWords words = new SearchHotWords();
		try {
			Map<String, Object> map = requestXMLResource.searchHotWord(pIndex);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String wordsStr = map.get("wordList").toString();
					words = JsonTools.getBean(wordsStr, SearchHotWords.class);
				}
			}
			// This is sent even when the map was null. In that case the service gets 547 with the
			// two empty defaults.
			Bundle bData = new Bundle();
			bData.putParcelable("result", words);
			bData.putParcelable("status", status);
			t.updateClient(547, bData);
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
