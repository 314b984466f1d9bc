/*
 * Fetches the favorite list through RequestXMLResource.myFavorite, using the pageSize from the
 * input bundle, and posts it to the service under code 573. The request returns the Parcelable
 * list directly, so no status is parsed here. Each of the four caught exceptions posts its own
 * code with a null bundle.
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

public class MyFavoriteTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public MyFavoriteTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);

	}

	@Override
	public void run() {
		// A missing pageSize yields null, which is passed on unchecked.
		String psize = b.getString("pageSize");
		try {
			ArrayList<Parcelable> list = requestXMLResource
					.myFavorite(psize);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);

			t.updateClient(573, bData);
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

	@Override
	public void onCreate() {
	}

}
