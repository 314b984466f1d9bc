/*
 * Follows several users in one request and reports the server's status as update 674. The ids
 * travel as one string read from "FriendIds", and this task passes it to
 * RequestXMLResource.batchAddAttention without splitting or checking it. The reply's "status"
 * entry is parsed into a Status bean with JsonTools.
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
 * 批量关注
 */
public class BatchAddAttentionTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	public BatchAddAttentionTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		
		String friendIds = b.getString("FriendIds");
		try {
		  Map<String, Object> map=requestXMLResource.batchAddAttention(friendIds);
		  // A null map sends no update. The four checked failures below each post their own code
		  // with a null bundle.
		  if (map != null) {
			  
			  String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr,Status.class);
				Bundle bdata=new Bundle();
				bdata.putParcelable("status", status);
				t.updateClient(674, bdata);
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
