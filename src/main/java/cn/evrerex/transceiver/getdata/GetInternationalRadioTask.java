/*
 * Fetches one page of international radio channels for the owning service. Only "pageIndex" is
 * read from the bundle, and the Parcelable list that internationalRadio returns is sent under
 * "result" with code 522. No status object travels on this path, so the client sees either that
 * bundle or one of the four error codes with a null bundle.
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
 * 获取国际电台频道
 */
public class GetInternationalRadioTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetInternationalRadioTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String pIndex = b.getString("pageIndex");
		try {
			ArrayList<Parcelable> list = requestXMLResource
					.internationalRadio(pIndex);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(522, bData);
		} catch (ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530,
					null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		}
	}

}
