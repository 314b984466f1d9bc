/*
 * Registers an account using the Account and Password values from the bundle. JsonTools.getBean
 * turns the reply's "status" string into a Status and, on success, its "userInfo" string into a
 * GetUserIdEntity. Both are sent with update code 570. Network and XML failures send their own
 * codes with no data.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.GetUserIdEntity;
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
 * 
 * 解析注册 *
 */
public class RegisterTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public RegisterTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		String userName = b.getString("Account");
		String password = b.getString("Password");
		// Both start as empty objects, so the reply bundle always holds non-null entries, even
		// when the map is null or the code is not "0".
		GetUserIdEntity user = new GetUserIdEntity();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.parserRegister(userName, password);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// userInfo is read only when the code is "0". For example, a status with code "1"
				// is sent together with the still-empty user entity.
				if (status.getCode().equals("0")) {
					String userStr = map.get("userInfo").toString();
					user = JsonTools.getBean(userStr, GetUserIdEntity.class);
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", user);
			bData.putParcelable("status", status);
			t.updateClient(570, bData);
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
