/*
 * Loads the radio ranking as a list of Parcelables from RequestXMLResource.radiorank and sends it
 * under "result" with code 519. Connect timeouts, malformed URLs, parser configuration errors and
 * SAX errors are each reported with their own code and a null bundle.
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

public class GetRadioTopTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;
	/**
	 * Static, so every instance shares the last fetched list and it stays reachable after run
	 * returns.
	 */
	public static ArrayList<Parcelable> list;

	public GetRadioTopTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			list = requestXMLResource.radiorank();
			Bundle bData = new Bundle();
			// The list goes out exactly as radiorank returned it, with no status beside it.
			bData.putParcelableArrayList("result", list);
			t.updateClient(519, bData);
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
