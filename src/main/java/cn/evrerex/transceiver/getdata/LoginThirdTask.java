/*
 * Performs a third-party login with only the account and source from the bundle, passing empty
 * strings for the other two parameters of RequestXMLResource.parserLoginThird. The status and user
 * parsing matches LoginTask and LoginThirdBindTask. The reply goes out with code 572 after any
 * normal return.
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
 * 第三方登陆
 */
public class LoginThirdTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public LoginThirdTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {

		String userName = b.getString("Account");
		String loginFrom = b.getString("from");
		Status status = new Status();
		GetUserIdEntity user = new GetUserIdEntity();
		try {
			// The second and fourth arguments are fixed as empty strings. LoginThirdBindTask
			// passes a nickname and an avatar URL in those positions to a different request
			// method.
			Map<String, Object> map = requestXMLResource.parserLoginThird(
					userName, "", loginFrom, "");
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);

				// Only code "0" fills the user. Otherwise the empty GetUserIdEntity is sent next
				// to the failing status.
				if (status.getCode().equals("0")) {
					String userStr = map.get("userInfo").toString();
					user = JsonTools.getBean(userStr, GetUserIdEntity.class);
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", user);
			bData.putParcelable("status", status);
			this.t.updateClient(572, bData);

		} catch (ConnectTimeoutException e) {
			this.t.updateClient(528, null);
		} catch (MalformedURLException e) {
			this.t.updateClient(527, null);
		} catch (ParserConfigurationException e) {
			this.t.updateClient(530, null);
		} catch (SAXException e) {
			this.t.updateClient(529, null);
		}

	}

	@Override
	public void onCreate() {

	}

}
