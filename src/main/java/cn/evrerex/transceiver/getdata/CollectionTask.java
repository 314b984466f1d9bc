/*
 * Loads one page of the current user's favourites and posts the list as update 508 under "result".
 * The user id is not in the request bundle. It comes from the TransceiverApplication singleton's
 * user parameters at run time, while "pageIndex" and "pageSize" come from the bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

/**
 * 收藏任务
 */
public class CollectionTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public CollectionTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		try {
			// The user parameters must be set before this runs, since getUserId is called on them
			// with no check.
			ArrayList<Parcelable> list = requestXMLResource.userFav(TransceiverApplication.getInstance().getUserParameter().getUserId(), pIndex, pSize);
			Bundle bdata = new Bundle();
			bdata.putParcelableArrayList("result", list);
			t.updateClient(508, bdata);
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
