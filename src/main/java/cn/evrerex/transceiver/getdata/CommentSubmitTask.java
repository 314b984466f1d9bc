/*
 * Submits a comment built from the b bundle through RequestXMLResource.addComment. It then parses
 * the "status" entry of the reply as JSON into a Status and hands that to t.updateClient under
 * code 581. Each of the four caught checked exception types is reported instead with its own code
 * and a null bundle.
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

public class CommentSubmitTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	
	public CommentSubmitTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
		
	}

	/* (non-Javadoc)
	 * @see com.brasavel.base.AbsTask#onCreate()
	 */
	@Override
	public void onCreate() {
		

	}

	/* (non-Javadoc)
	 * @see com.brasavel.base.AbsTask#run()
	 */
	@Override
	public void run() {
		// Starts as an empty Status, so a null map from addComment still yields a Status under
		// code 581.
		Status result = new Status();
		try {
			Map<String,Object> map = requestXMLResource.addComment(b); 
			if (map !=null) {
				String json = map.get("status").toString();
				result = JsonTools.getBean(json, Status.class); 
			}
			// This local Bundle shadows the inherited b; addComment above has already read the
			// field.
			Bundle b  = new Bundle();
			b.putParcelable("result", result);
			t.updateClient(581, b);
		} catch (ConnectTimeoutException e) {
			t.updateClient(528,null);
		} catch (MalformedURLException e) {
			t.updateClient(527,null);
		}  catch (ParserConfigurationException e) {
			t.updateClient(530,null);
		} catch (SAXException e) {
			t.updateClient(529,null);
		}

	}

}
