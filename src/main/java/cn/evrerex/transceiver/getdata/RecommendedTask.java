/*
 * Fetches a page of recommended radio channels for the pageIndex string in the bundle and sends
 * the list under "result" with update code 505. Timeout, malformed URL, parser configuration and
 * SAX failures each map to their own code with a null bundle.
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

/**
 * 
 * 推荐节目列表
 * 
 */
public class RecommendedTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public RecommendedTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// pageIndex is passed on as a string and is never parsed or checked. If the key is
		// missing, null goes straight to recommendRadioChannel.
		String pIndex = b.getString("pageIndex");
		try {
			ArrayList<Parcelable> list = requestXMLResource.recommendRadioChannel(pIndex);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(505, bData);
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
