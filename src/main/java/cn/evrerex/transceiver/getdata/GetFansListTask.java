/*
 * Fetches one page of a user's followers through RequestXMLResource and hands the outcome to the
 * owning service. run reads the user id and paging values from the task's bundle and turns the
 * response map's "status" entry into a Status bean. Only when that status code is "0" does it
 * parse "followerList" into Fans items. The status and the list go to updateClient under code 641,
 * while each checked exception sends its own code with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Fans;
import cn.evrerex.transceiver.entity.FansList;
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

public class GetFansListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetFansListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			String userId = b.getString("userid");
			String pIndex=b.getString("pageIndex");
			String pSize=b.getString("pageSize");
			Map<String, Object> map = requestXMLResource.getFansList(userId,pIndex,pSize);
			// A null map sends nothing at all, so the client gets neither the 641 result nor any
			// error code.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);

				// Starts empty so that a status code other than "0" still sends a list, just with
				// no items.
				ArrayList<Fans> result = new ArrayList<Fans>();
				if ("0".equals(status.getCode())) {
					String specificData = map.get("followerList").toString();
					FansList fansList = JsonTools.getBean(specificData,
							FansList.class);
					result=fansList.getFollower();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(641, bData);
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
