/*
 * Fetches one page of a user's attention list. The user id, page index and page size come from the
 * bundle as strings and are passed straight to the request resource. The reply's status is sent
 * alongside the list under code 640. The list is filled from "friendList" only when the status
 * code is "0".
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Attention;
import cn.evrerex.transceiver.entity.Attentions;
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

public class GetAttentionListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetAttentionListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		try {
			String userId = b.getString("userid");
			String pIndex = b.getString("pageIndex");
			String pSize = b.getString("pageSize");
			Map<String, Object> map = requestXMLResource.getAttentionList(
					userId, pIndex, pSize);
			// A null reply sends nothing to the service.
			if (map != null) {
				
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				
				// Defaults to an empty list, so a non-zero status still reaches the client with an
				// empty "result" rather than a missing one.
				ArrayList<Attention> result = new ArrayList<Attention>();
				// Putting the literal first keeps a null code from throwing; it simply counts as a
				// failure.
				if("0".equals(status.getCode())){
					String specificData = map.get("friendList").toString();
					Attentions attentions = JsonTools.getBean(specificData, Attentions.class);
					result = attentions.getFriend();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(640, bData);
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

	@Override
	public void onCreate() {
	}
}
