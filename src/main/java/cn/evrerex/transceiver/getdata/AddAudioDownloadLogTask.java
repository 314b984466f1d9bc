/*
 * Logs a download of one audio item: "audioId" from the bundle goes to addAudioDownloadLog. The
 * "status" JSON in the reply is parsed into a Status and sent under code 546 with key "result".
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
 * 单体媒体个被下载统计
 * 
 *
 */
public class AddAudioDownloadLogTask extends AbsTask<BaseService> {
	
	RequestXMLResource requestXMLResource;

	public AddAudioDownloadLogTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		String objectId = b.getString("audioId");
		// Because of this empty default, a null map still produces a 546 message, carrying the
		// unparsed status.
		Status status = new Status();
		
		try {
			Map<String, Object> map = requestXMLResource
					.addAudioDownloadLog(objectId);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
			}
			// The search log task also posts code 546 with key "result", so a receiver cannot tell
			// the two apart by code alone.
			Bundle bData = new Bundle();
			bData.putParcelable("result", status);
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
