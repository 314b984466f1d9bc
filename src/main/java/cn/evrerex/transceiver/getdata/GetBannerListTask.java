/*
 * Fetches the banner list without any bundle input and decodes the status. On code "0" it pulls
 * the banners from the "bannerList" entry, and the status and list then go to the service under
 * code 548. Each of the four caught exception types maps to its own code, sent with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.BannerEntity;
import cn.evrerex.transceiver.entity.BannerEntitys;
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

public class GetBannerListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetBannerListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		// Declared before the try so that an unsuccessful status still sends an empty list rather
		// than null.
		ArrayList<BannerEntity> list = new ArrayList<BannerEntity>();
		try {
			Map<String, Object> map = requestXMLResource.getBanner();
			// A null reply sends no update at all, unlike the exception paths, which each report a
			// code.
			if (null != map) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				if("0".equals(status.getCode())){
					String specificData = map.get("bannerList").toString();
					BannerEntitys banners = JsonTools.getBean(specificData, BannerEntitys.class);
					list = banners.getBanner();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", list);
				t.updateClient(548, bData);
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
