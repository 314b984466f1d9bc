/*
 * Fetches the feedback introduction list without reading anything from the task bundle, and sends
 * it to the owning service under code 562 as a parcelable list keyed "result".
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.http.RequestXMLResource;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

public class FeedbackIntroduceTask extends AbsTask<BaseService> {
	
	RequestXMLResource requestXMLResource;
	
	public FeedbackIntroduceTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			// If this call throws one of the four caught exceptions, no result is sent. Each type
			// instead yields its own code with a null bundle, the same mapping the sibling tasks
			// use.
			ArrayList<Parcelable> list = requestXMLResource.feedbackIntroduce();
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(562, bData);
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
