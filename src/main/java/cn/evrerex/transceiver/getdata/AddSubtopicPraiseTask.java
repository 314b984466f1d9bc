/*
 * Likes a circle post: "SubTopicId" from the bundle goes to submitSubtopicPraise, and the "status"
 * JSON in the reply becomes a Status. Only when its code is "0" is "subTopicSupport" parsed into a
 * CircleSubtopicPraise. The status, the praise and the original id are posted together under code
 * 630.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.CircleSubtopicPraise;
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
 * 动态点赞
 * 
 *
 */
public class AddSubtopicPraiseTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public AddSubtopicPraiseTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		try {
			String subtopicId=b.getString("SubTopicId");
			Map<String, Object> map = requestXMLResource.submitSubtopicPraise(subtopicId);
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// Because of this empty default, a non-zero code still sends a praise object under
				// "result" rather than null.
				CircleSubtopicPraise circleSubtopicPraise=new CircleSubtopicPraise();
				// Comparing from the literal "0" means a null code simply fails the test instead
				// of throwing.
				if("0".equals(status.getCode())){
					String specificData = map.get("subTopicSupport").toString();
					circleSubtopicPraise=JsonTools.getBean(specificData, CircleSubtopicPraise.class);
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelable("result", circleSubtopicPraise);
				// Echoing the id back lets the receiver match this reply to the post that was
				// liked.
				bData.putString("SubTopicId", subtopicId);
				t.updateClient(630, bData);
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
