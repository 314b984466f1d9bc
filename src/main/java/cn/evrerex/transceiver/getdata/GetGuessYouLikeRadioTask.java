/*
 * Requests the guess-you-like radio channels and forwards them to the owning service.
 * getGuessLikeRadio already returns Parcelable items, so no status is parsed here. The list goes
 * straight into a bundle under "result" and is sent with code 607, and each checked exception
 * sends its own code with no bundle.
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
 * 获取合心电台频道
 */
public class GetGuessYouLikeRadioTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetGuessYouLikeRadioTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			ArrayList<Parcelable> list = requestXMLResource.getGuessLikeRadio();
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(607, bData);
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
