/*
 * Retrieves a comment list using the parameters in the incoming bundle and returns it to the
 * service under code 580. run hands the bundle to the request layer and parses "status". Only on
 * code "0" does it parse "commentList" into CommentInfos items. Result and status are sent
 * together. Four exception types are each reported with their own code and a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.CommentInfoEntitys;
import cn.evrerex.transceiver.entity.CommentInfos;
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
 * <P>Description：获取评论列表</p>
 */
public class GetCommentListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetCommentListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// Defaults are created before the try; status is replaced by the parsed one whenever a map
		// arrives.
		ArrayList<CommentInfos> list=new ArrayList<>();
		Status status=new Status();
		try {
			Map<String, Object> map=requestXMLResource.getCommentList(b);
			if (null!=map) {
				String status_str=map.get("status").toString();
				status=JsonTools.getBean(status_str, Status.class);											
				// Only code "0" reads the comment list; any other code sends the empty list
				// created above with the parsed status.
				if (status.getCode().equals("0")) {
					String commentsStr=map.get("commentList").toString();
					CommentInfoEntitys comments=JsonTools.getBean(commentsStr, CommentInfoEntitys.class);
					list=comments.getComment();
				}
				Bundle bData = new Bundle();
				bData.putParcelableArrayList("result",list);
				bData.putParcelable("status", status);
				// Unlike the error paths, this reply always carries both keys whenever a map was
				// returned.
				t.updateClient(580, bData);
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
