/*
 * Follows another user: "friendId" from the bundle goes to addAttention, and the "status" JSON in
 * the reply is parsed into a Status and posted under code 608 with key "status".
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
 * 关注
 * 
 */
public class AddAttentionTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public AddAttentionTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {

		String friendId = b.getString("friendId");

		try {
			Map<String, Object> map = requestXMLResource
					.addAttention(friendId);
			// When the map is null, no message is sent at all; only a parsed reply or a caught
			// failure reaches the service.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				t.updateClient(608, bData);
			}
		} catch (ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530, null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		}

	}

}
