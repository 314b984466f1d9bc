/*
 * Unfollows one user and reports the server's status as update 609. run reads the id under
 * "friendId", lower-case f, unlike "FriendIds" in the batch follow task. It passes the id to
 * RequestXMLResource.calcelAttention and parses the reply's "status" entry into a Status bean with
 * JsonTools.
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
 * 取消关注
 */
public class CancelAttentionTask extends AbsTask<BaseService> {

    RequestXMLResource requestXMLResource;

    public CancelAttentionTask(BaseService t, Bundle b) {
	super(t, b);
	requestXMLResource = RequestXMLResource.getInstance(t);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void run() {

	String friendId = b.getString("friendId");
	try {
	    Map<String, Object> map = requestXMLResource.calcelAttention(friendId);
	    // If the map is null, run returns without any update. Timeouts, parser setup errors, SAX
	    // errors and bad URLs instead post 528, 530, 529 and 527 with a null bundle.
	    if (map != null) {
		String statusStr = map.get("status").toString();
		Status status = JsonTools.getBean(statusStr, Status.class);
		Bundle bdata = new Bundle();
		bdata.putParcelable("status", status);
		t.updateClient(609, bdata);
	    }

	} catch (ConnectTimeoutException e) {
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
