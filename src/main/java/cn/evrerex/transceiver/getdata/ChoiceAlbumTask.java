/*
 * Fetches featured topic albums sized by the "pageSize" value and posts the list
 * RequestXMLResource.getChoiceTopicAlbum returns as update 559 under "result". The list goes out
 * as returned, with no status check. Each checked failure posts its own code with a null bundle.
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
 * 精选专辑
 */
public class ChoiceAlbumTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public ChoiceAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		 
		b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		try {
			// The size is passed as the raw string from the bundle. A missing key gives null,
			// which is handed on unchanged.
			ArrayList<Parcelable> list = requestXMLResource.getChoiceTopicAlbum(pSize);
			Bundle bdata = new Bundle();
			bdata.putParcelableArrayList("result", list);
			t.updateClient(559, bdata);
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
