/*
 * Sends a third-party login bind through RequestXMLResource.parserLoginThirdBind, using the
 * account, nickname, source and avatar URL from the bundle. The response is parsed the same way as
 * in LoginTask. After any normal return the service gets code 574 with the status and the user,
 * which is empty unless the status code is "0".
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
 * 第三方登陆绑定
 */
public class LoginThirdBindTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public LoginThirdBindTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {

		// A missing key gives a null string, which is passed on to the request as is.
		String userName = b.getString("Account");
		String nickName = b.getString("NickName");
		String loginFrom = b.getString("from");
		String loginHeadUrl = b.getString("HeadUrl");
		// These defaults keep both parcels non-null when the map is null or the status is not "0".
		Status status = new Status();
		GetUserIdEntity user = new GetUserIdEntity();
		try {
			Map<String, Object> map = requestXMLResource.parserLoginThirdBind(
					userName, nickName, loginFrom, loginHeadUrl);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);

				if (status.getCode().equals("0")) {
					String userStr = map.get("userInfo").toString();
					user = JsonTools.getBean(userStr, GetUserIdEntity.class);
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", user);
			bData.putParcelable("status", status);
			// The user and status parcels share the same shape as LoginTask's reply and differ
			// only in the code.
			this.t.updateClient(574, bData);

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
