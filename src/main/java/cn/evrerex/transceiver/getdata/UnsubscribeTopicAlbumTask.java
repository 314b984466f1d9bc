/*
 * Reads "AlbumId" from the task bundle and asks the shared request resource to unsubscribe from
 * that topic album. The reply's "status" entry is decoded and sent to the owning service under
 * code 539. A null map sends no update. Checked timeout, URL and XML failures report 528, 527, 530
 * or 529, with a null bundle.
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

public class UnsubscribeTopicAlbumTask extends AbsTask<BaseService>{
	
	RequestXMLResource requestXMLResource;

	public UnsubscribeTopicAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// The key is case-sensitive and is the same one SubscribedTopicAlbumTask reads, so one
		// caller bundle can drive both tasks.
		String albumId = b.getString("AlbumId");
		try {
			Map<String, Object> map = requestXMLResource.unsubscribeTopicAlbum(albumId);
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				t.updateClient(539, bData);
			}
			
		}  catch (ConnectTimeoutException e) {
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
