/*
 * Fetches one page of comments on a circle subtopic. The subtopic id, page index and page size
 * from the bundle go to the request resource's getCricleSubtopicComment. The reply's status is
 * decoded, "commentList" is decoded into Comment items only on code "0", and both are sent to the
 * service under code 628.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Comment;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubtopicComments;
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

public class GetCircleSubtopicCommentsTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetCircleSubtopicCommentsTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		// Read from "subtopicId". The page values stay strings.
		String subtopicId = b.getString("subtopicId");
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		try {
			Map<String, Object> map = requestXMLResource.getCricleSubtopicComment(subtopicId, pIndex, pSize);
			// A null reply sends nothing. The four caught exceptions send 528, 527, 530 or 529
			// with a null bundle, and any other exception leaves run uncaught.
			if (null != map) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// Empty by default, so a non-zero status is paired with an empty list rather than
				// a missing one.
				ArrayList<Comment> result = new ArrayList<Comment>();
				if("0".equals(status.getCode())){
					String specificData = map.get("commentList").toString();
					SubtopicComments comments = JsonTools.getBean(specificData, SubtopicComments.class);
					result = comments.getComment();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(628, bData);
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
