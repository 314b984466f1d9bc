/*
 * Asks RequestXMLResource.userFavChannel to act on a user's favourite channels and turns its
 * outcome into one message code. Success sends the returned list under "result" with code 518, and
 * each caught exception maps to its own code with no data.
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

public class UserfavdelTask extends AbsTask<BaseService>{
	RequestXMLResource requestXMLResource;
	public UserfavdelTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}
	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		String channelid=b.getString("channelid");
		String channelIds=b.getString("channelIds");
		String ttype=b.getString("ttype");
		try {
			// The three strings are passed as read; a missing key gives null.
			ArrayList<Parcelable> result = requestXMLResource.userFavChannel(ttype,channelid,channelIds);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", result);
			t.updateClient(518, bData);
		} catch (ConnectTimeoutException e) {
			// Codes 527 to 530 carry a null bundle, so their handlers must not read from it.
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
