/*
 * Fetches share data for one audio item and posts the outcome to the owning service. run reads
 * "audioId" from the task bundle and asks the shared request resource for a reply map. It decodes
 * the map's "status" entry, and decodes its "share" entry only when that status code is "0". Both
 * results are then sent together under code 550. A checked timeout, URL, parser-setup or SAX
 * failure is reported instead as 528, 527, 530 or 529, with no bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.ShareData;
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

public class ShareTopicTask  extends AbsTask<BaseService> {
	
	RequestXMLResource requestXMLResource;
	
	public ShareTopicTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}
	@Override
	public void onCreate() {}

	@Override
	public void run() {
		String audioId = b.getString("audioId");
		// Both objects are created before the request, so 550 still carries a non-null "result"
		// and "status" when the map is null or the status code is not "0".
		ShareData sharedata = new ShareData();
		Status status = new Status();
		try {
			Map<String, Object> map =requestXMLResource.shareTopic(audioId);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String shareStr = map.get("share").toString();
					sharedata = JsonTools.getBean(shareStr, ShareData.class);
			}
		}
			Bundle bData = new Bundle();
			bData.putParcelable("result", sharedata);
			bData.putParcelable("status", status);
			t.updateClient(550, bData);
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
