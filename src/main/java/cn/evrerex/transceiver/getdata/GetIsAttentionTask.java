/*
 * Asks whether the user follows a given friend and reports the answer to the owning service. run
 * reads "friendId" and "userid", calls getIsAttention, and builds a bundle from whatever the map
 * holds. Unlike the other tasks here, it checks that a "status" key exists before parsing it. The
 * result is sent with code 645, and checked exceptions send their own codes with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.IsAttention;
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
 * 获取是否已关注
 */
public class GetIsAttentionTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetIsAttentionTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			String friendUid = b.getString("friendId");
			String userId = b.getString("userid");
			// Stays null when the map has no "status" key, so the client can then receive a null
			// status next to a default IsAttention.
			Status status=null;
			// This default instance is what gets sent whenever the status is missing or its code
			// is not "0".
			IsAttention isAttention = new IsAttention();
			Map<String, Object> map = requestXMLResource.getIsAttention(friendUid, userId);
			if (map != null) {
				if (map.containsKey("status")) {
					String statusStr = map.get("status").toString();
					status = JsonTools.getBean(statusStr,
							Status.class);
					if ("0".equals(status.getCode())) {
						String specificData = map.get("attentioned")
								.toString();
						isAttention = JsonTools.getBean(specificData,
								IsAttention.class);
					}
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelable("result", isAttention);
				t.updateClient(
						645, bData);
			}
		} catch (ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(
					530, null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		}
	}

}
