/*
 * Calls RequestXMLResource.userFavChannel with three strings from the bundle and forwards the
 * returned Parcelable list to the service under "result" with code 518. The constructor must run
 * before run() so that the request helper is set. Each run ends in a single updateClient call when
 * the request returns or throws one of the four caught exceptions.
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

public class GuessYouLikeAddUserfavdelTask extends
		AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GuessYouLikeAddUserfavdelTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		String channelId = b.getString("channelid");
		String channelIds = b.getString("channelIds");
		// The keys are case sensitive: "channelid" and "channelIds" are separate entries, and the
		// type comes from "ttype".
		String type = b.getString("ttype");
		try {
			ArrayList<Parcelable> list = requestXMLResource.userFavChannel(
					type, channelId, channelIds);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			this.t.updateClient(518, bData);
		} catch (ConnectTimeoutException e) {
			// A caught error is reported with no data: timeout gives 528, malformed URL 527,
			// parser configuration 530 and SAX 529.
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
