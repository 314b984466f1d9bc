/*
 * Fetches one page of recommended radio channels from
 * RequestXMLResource.customRecommendRadioChannel, with the page given as the "pageIndex" string in
 * b. The list is posted to t.updateClient under code 507. The four caught exception types use the
 * same codes as the other network tasks here, each with a null bundle.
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
 * 个性推荐广播电台
 */
public class CustomRecommendedTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public CustomRecommendedTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		// The index stays a string; a missing key gives null, which is passed on as is.
		String pageIndex = b.getString("pageIndex");
		try {
			ArrayList<Parcelable> result = requestXMLResource
					.customRecommendRadioChannel(pageIndex);

			Bundle b = new Bundle();
			b.putParcelableArrayList("result", result);
			t.updateClient(507, b);
			
		} catch (ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530, null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		}

	}

}
