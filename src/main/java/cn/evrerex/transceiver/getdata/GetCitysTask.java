/*
 * Downloads the province list and writes each province into the local ProvinceDistrictDB rather
 * than returning it to a caller. run parses the "status" JSON and, only when its code is "0",
 * parses "provinceList" and updates one record per entry. A successful run sends nothing to the
 * client. Only the four caught exception types produce a callback, each with its own code and a
 * null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.ProvinceDistrictDB;
import cn.evrerex.transceiver.entity.ProvinceEntity;
import cn.evrerex.transceiver.entity.ProvinceEntitys;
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

/**
 * <P>Description：
 * 获取城市列表
 * </p>
 */
public class GetCitysTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetCitysTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			Map<String, Object> map=requestXMLResource.getCitys();
			if (null!=map) {
				String status_str=map.get("status").toString();
				Status status=JsonTools.getBean(status_str, Status.class);											
				// Records are written only for code "0"; any other status leaves the database
				// untouched and sends no callback.
				if (status.getCode().equals("0")) {
					String provinceStr=map.get("provinceList").toString();
					ProvinceEntitys provinces=JsonTools.getBean(provinceStr,ProvinceEntitys.class);
					ArrayList<ProvinceEntity> list=provinces.getProvince();
					for (int i = 0; i < list.size(); i++) {
						// The instanceof test is false for null, so it also skips any null entries
						// in the parsed list.
						if (list.get(i) instanceof ProvinceEntity) {
							// One updateRecord call per province, on the instance returned by
							// getInstance for this service.
							ProvinceDistrictDB.getInstance(t).updateRecord(list.get(i));
						}
					}
				}				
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
