/*
 * Resolves a school and its colleges in one of two ways, chosen by the "ProvinceId" bundle entry.
 * With no id it asks the server by client IP; otherwise it asks for that province's college list.
 * Both paths decode "status" first and fill the School only on code "0", then send it to the
 * service under code 617. The decoded status itself is not sent.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.text.TextUtils;

import cn.evrerex.transceiver.entity.CollegeEntitys;
import cn.evrerex.transceiver.entity.School;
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

public class GetAllSchoolTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetAllSchoolTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		String province = b.getString("ProvinceId");
		Status status = new Status();
		School school = new School();
		try {
			// TextUtils.isEmpty treats both a missing key (null) and "" as empty, so either one
			// selects the IP lookup.
			if(TextUtils.isEmpty(province)){
				//根据IP获取学校
				Map<String, Object> map = requestXMLResource.getSchoolByIp();
				if (null != map) {
					String statusStr = map.get("status").toString();
					status = JsonTools.getBean(statusStr, Status.class);
					if(status.getCode().equals("0")){
						// In the IP reply the school sits under "province" as a nested map that
						// carries id, name and its own "collegeList".
						String schoolStr = map.get("province").toString();
						Map<String, Object> schoolMap = JsonTools.getBeanMap(schoolStr);
						school.setId(schoolMap.get("id").toString());
						school.setName(schoolMap.get("name").toString());
						String collegeStr = schoolMap.get("collegeList").toString();
						CollegeEntitys colleges = JsonTools.getBean(collegeStr, CollegeEntitys.class);
						school.setCollege(colleges.getCollege());
					}
				}
			}else{
				//根据省id获取学校
				Map<String, Object> map = requestXMLResource.getAllSchool(province);
				if (null != map) {
					String statusStr = map.get("status").toString();
					status = JsonTools.getBean(statusStr, Status.class);
					if(status.getCode().equals("0")){
						// The province reply holds "collegeList" at the top level, so only the
						// colleges are set and the School's id and name stay unset.
						String collegeStr = map.get("collegeList").toString();
						CollegeEntitys colleges = JsonTools.getBean(collegeStr, CollegeEntitys.class);
						school.setCollege(colleges.getCollege());
					}
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelable("result", school);
			t.updateClient(617, bData);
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
