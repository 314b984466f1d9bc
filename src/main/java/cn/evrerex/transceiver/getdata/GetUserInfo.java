/*
 * Fetches the profile of one user and returns it to the owning service under event 560. run reads
 * the user id under "Uid" and requests a map. It parses the status and, only for code "0", the
 * userInfo entry into a UserInfo. The reply carries the user, the status and the same Uid. Each
 * checked failure is sent under its own event with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.UserInfo;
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
 * 获取用户信息
 */
public class GetUserInfo extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetUserInfo(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// When the map is null or the code is not "0", these blank objects are sent.
		UserInfo user = new UserInfo();
		Status status = new Status();
		try {
			String uid = b.getString("Uid");
			Map<String, Object> maps = requestXMLResource.getUserInfo(uid);
			if (maps != null) {
				String statusStr = maps.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String userStr = maps.get("userInfo").toString();
					user = JsonTools.getBean(userStr, UserInfo.class);
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", user);
			bData.putParcelable("status", status);
			// The Uid is echoed back, so the reply names the user it was asked for.
			bData.putString("Uid", uid);
			t.updateClient(560, bData);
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
