/*
 * Calls RequestXMLResource.isCollectedRadioChannel for one channel and passes the returned
 * Parcelable list straight to the service under "result" with code 557, without parsing it here.
 * The four caught exceptions each produce one updateClient call with a null bundle and their own
 * code.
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

public class IsCollectedRadioTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public IsCollectedRadioTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		// The channel id comes under the "uid" key.
		String channelId = b.getString("uid");
		try {
			ArrayList<Parcelable> list = requestXMLResource
					.isCollectedRadioChannel(channelId);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			// The list is forwarded as returned, so whatever the request method gives back, empty
			// or not, reaches the client unchanged.
			this.t.updateClient(557, bData);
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
