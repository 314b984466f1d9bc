/*
 * Fetches one page of users for a college and reports it to the service under code 699. run reads
 * collegeId, pageIndex and pageSize from the bundle and requests the list. It parses "status", and
 * on code "0" parses "userList" into CollegeUser items. The status and list travel back together.
 * Each of the four caught exception types is reported with its own fixed code and no bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.CollegeUser;
import cn.evrerex.transceiver.entity.CollegeUsers;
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
 * 获取学院用户列表
 * </p>
 */
public class GetColleageUserListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetColleageUserListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			// Page values are passed as strings exactly as stored; no conversion or bounds
			// checking happens here.
			String collegeId=b.getString("collegeId");
			String pIndex=b.getString("pageIndex");
			String pageSize=b.getString("pageSize");
			Map<String, Object> map=requestXMLResource.getCollegeUsers(collegeId, pIndex,pageSize);
			// A null map produces no callback at all.
			if (null!=map) {
				String str=map.get("status").toString();
				Status status=JsonTools.getBean(str, Status.class);
				// This empty default is what gets sent for any status code other than "0".
				ArrayList<CollegeUser> result=new ArrayList<>();
				if ("0".equals(status.getCode())) {
					String data=map.get("userList").toString();
					CollegeUsers collegeUsers=JsonTools.getBean(data, CollegeUsers.class);
					result=collegeUsers.getUser();
				}
				// The reply goes in a fresh bundle, so the caller's input bundle is not altered.
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(699, bData);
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
