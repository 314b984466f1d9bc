/*
 * Queries the sign-in state with RequestXMLResource.getIsSignedIn, which takes no arguments, and
 * hands the returned Parcelable list to the service under "result" with code 646. Nothing is read
 * from the bundle.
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

public class IsSignedInTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public IsSignedInTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);

	}

	@Override
	public void run() {

		try {
			ArrayList<Parcelable> list = requestXMLResource.getIsSignedIn();

			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			this.t.updateClient(646, bData);
		} catch (ConnectTimeoutException e) {
			// Errors are reported with no data: timeout 528, malformed URL 527, parser
			// configuration 530, SAX 529.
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
