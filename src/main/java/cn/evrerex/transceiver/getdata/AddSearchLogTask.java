/*
 * Logs a search keyword: "keyword" from the bundle goes to addSearchLog. The "status" JSON in the
 * reply becomes a Status posted under code 546 with key "result".
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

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
 * 搜索日志
 * 
 */
public class AddSearchLogTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public AddSearchLogTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		String keyword = b.getString("keyword");
		// Because it starts from an empty Status, a null map still sends a 546 message carrying
		// this default.
		Status status = new Status();
		try {

			Map<String, Object> map = requestXMLResource.addSearchLog(keyword);
			if (map != null) {
				// The value under "status" is turned to a String with toString before
				// JsonTools.getBean parses it, so a non-null reply must hold that key.
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", status);
			// This task shares code 546 and key "result" with the audio download task.
			t.updateClient(546, bData);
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
