/*
 * Fetches the dynamics matching a given set of ids and reports them under code 669. run reads one
 * "DynamicIds" string from the bundle and requests the matching list. It parses "status", and on
 * code "0" parses "dynamicList" into CircleSubtopic items. Status and list go back together. Each
 * caught exception type gets its own code with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.CircleSubtopics;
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
 * <P>Description：根据动态id，获取动态列表</p>
 */
public class GetDynamicByIdListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetDynamicByIdListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// The ids travel as one string in whatever form the caller built; no splitting or checking
		// is done here.
		String DynamicIds=b.getString("DynamicIds");
		try {
			Map<String, Object> map=requestXMLResource.getDynamicByIdList(DynamicIds);
			// A null map ends the run without any callback.
			if (null!=map) {
				String str=map.get("status").toString();
				Status status=JsonTools.getBean(str, Status.class);
				// Sent empty when the status code is not "0".
				ArrayList<CircleSubtopic> result=new ArrayList<>();
				if ("0".equals(status.getCode())) {
					String data=map.get("dynamicList").toString();
					CircleSubtopics subtopic=JsonTools.getBean(data, CircleSubtopics.class);
					result=subtopic.getDynamic();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				// Same bundle shape as the paged dynamic tasks; only the code 669 tells this reply
				// apart.
				t.updateClient(669, bData);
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
