/*
 * Loads the listening records for the current user and forwards the returned Parcelable list to
 * the service under "result" with code 509. The user id does not come from the bundle but from
 * TransceiverApplication's user parameter.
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

/**
 * 收听记录
 */
public class ListeningRecordsTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public ListeningRecordsTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {

		try {
			// The user id is read when run() executes, not when the task is built. So it reflects
			// whichever user is set at that moment.
			ArrayList<Parcelable> list = requestXMLResource
					.userListen(TransceiverApplication.getInstance()
							.getUserParameter().getUserId());
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			// The list is forwarded unparsed, exactly as userListen returned it.
			this.t.updateClient(509, bData);
		} catch (ConnectTimeoutException e) {
			this.t.updateClient(528, null);
		} catch (MalformedURLException e) {
			this.t.updateClient(527, null);
		} catch (ParserConfigurationException e) {
			this.t.updateClient(530, null);
		} catch (SAXException e) {
			this.t.updateClient(529, null);
		}

	}

	@Override
	public void onCreate() {

	}

}
