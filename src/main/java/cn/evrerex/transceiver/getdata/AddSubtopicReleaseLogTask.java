/*
 * Reports a post release in a college's circle: "CollegeId" goes to addSubtopicReleaseLog. The
 * "status" JSON in the reply becomes a Status posted under code 677 with key "status".
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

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
 *u大圈发布统计
 * 
 *
 */
public class AddSubtopicReleaseLogTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public AddSubtopicReleaseLogTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		String collegeId = b.getString("CollegeId");//大学id
		try {
			Map<String, Object> map = requestXMLResource
					.addSubtopicReleaseLog(collegeId);
			// A null map sends nothing; only a parsed reply or one of the four checked failures
			// reaches the service.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				// This uses the same code and key as the circle hit task, so the receiver cannot
				// tell which request answered.
				t.updateClient(677, bData);
			}
		} catch(ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530, null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		}

	}

}
