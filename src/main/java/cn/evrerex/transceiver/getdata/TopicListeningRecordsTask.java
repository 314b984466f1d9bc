/*
 * Requests the topic listening log for the user id held in the application's user parameters and
 * posts the returned list to the owning service under code 555. Checked timeout, URL and XML
 * failures report 528, 527, 530 or 529, with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

public class TopicListeningRecordsTask extends AbsTask<BaseService>{

	RequestXMLResource requestXMLResource;
	
	public TopicListeningRecordsTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {}

	@Override
	public void run() {
		try {
			// The user id is read from the application singleton when run executes, so the user
			// parameters must already be set by then. The returned list goes into the bundle as
			// is.
			ArrayList<Parcelable> list = requestXMLResource.topicListenLog(TransceiverApplication.getInstance().getUserParameter().getUserId());
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(555, bData);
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
