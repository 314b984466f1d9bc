/*
 * Logs in with the "Account" and "Password" bundle values through RequestXMLResource.parserLogin.
 * It parses the status and, when the code is "0", turns the "userInfo" JSON into a
 * GetUserIdEntity. After any normal return it sends code 571 with both the user and the status.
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
 * 登录
 */
public class LoginTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public LoginTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {

		String userName = b.getString("Account");
		String password = b.getString("Password");
		// Fresh objects act as defaults, so a null map or a failed status still sends non-null
		// "result" and "status" parcels.
		Status status = new Status();
		GetUserIdEntity user = new GetUserIdEntity();
		try {
			Map<String, Object> map = requestXMLResource.parserLogin(userName,
					password);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);

				// Any code other than "0" keeps the empty user, so receivers should read the
				// status before using "result".
				if (status.getCode().equals("0")) {
					String userStr = map.get("userInfo").toString();
					user = JsonTools.getBean(userStr, GetUserIdEntity.class);
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", user);
			bData.putParcelable("status", status);
			this.t.updateClient(571, bData);

		} catch (ConnectTimeoutException e) {
			// Caught errors send no data: timeout 528, malformed URL 527, parser configuration
			// 530, SAX 529.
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
