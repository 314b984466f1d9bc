/*
 * Submits a comment on a circle post by passing the whole task bundle unchanged to
 * submitSubtopicComments. The "status" JSON in the reply is parsed into a Status and posted under
 * code 629 with key "status". This task reads no bundle key itself.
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
 * 提交U大圈动态留言
 * 
 *
 */
public class AddSubtopicCommentTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public AddSubtopicCommentTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		try {
			Map<String, Object> map = requestXMLResource
					.submitSubtopicComments(b);
			// A null map sends no message, while the four checked failures each post one of the
			// codes 527 to 530 with null data.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				t.updateClient(629, bData);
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
