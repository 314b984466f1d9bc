/*
 * Searches users using Keyword and pageIndex from the bundle. The reply's "status" string becomes
 * a Status and, when its code is "0", the "userList" string becomes Users. Both go to the service
 * under update code 692. The four caught exception types are reported with their own codes.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.Users;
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
 * 搜索用户列表
 * 
 */
public class SearchUserTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public SearchUserTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		String key = b.getString("Keyword");
		String currentPage = b.getString("pageIndex");
		// Because of the empty defaults, a null map or a code other than "0" still gives the
		// service non-null "result" and "status" entries.
		Users users = new Users();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.searchUserList(key, currentPage);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String usersStr = map.get("userList").toString();
					users = JsonTools.getBean(usersStr, Users.class);
				}
			}
			// This is sent regardless of the null check, so code 692 arrives even when the request
			// map was null.
			Bundle bData = new Bundle();
			bData.putParcelable("result", users);
			bData.putParcelable("status", status);
			t.updateClient(692, bData);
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
