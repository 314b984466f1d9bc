/*
 * Fetches the circle information for one college, named by the "collegeId" bundle entry. The
 * "status" entry is decoded first. Only on code "0" is "collegeInfo" decoded as a whole
 * CircleSchool, and the status plus that school are sent under code 672.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.CircleSchool;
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

public class GetCircleSchoolTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetCircleSchoolTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		String collegeId = b.getString("collegeId");
		try {
			Map<String, Object> map = requestXMLResource.getCircleSchool(collegeId);
			if (null != map) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// A blank CircleSchool is the fallback, so a failed status still sends a non-null
				// "result" beside the status.
				CircleSchool circleSchool = new CircleSchool();
				if("0".equals(status.getCode())){
					String specificData = map.get("collegeInfo").toString();
					// Unlike the list tasks, this entry maps straight onto the entity with no
					// wrapper holder.
					circleSchool = JsonTools.getBean(specificData, CircleSchool.class);
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelable("result", circleSchool);
				t.updateClient(672, bData);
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
