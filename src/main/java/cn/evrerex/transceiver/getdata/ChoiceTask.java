/*
 * Fetches one page of home featured items and posts the list RequestXMLResource.choice returns as
 * update 535 under "result". "pageIndex" and "pageSize" are passed on as raw strings. The list is
 * sent as returned, without any status check.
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
 * 首页精选任务
 */
public class ChoiceTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public ChoiceTask(BaseService t, Bundle b) {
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
			ArrayList<Parcelable> list = requestXMLResource.choice(pIndex, pSize);
			Bundle bdata = new Bundle();
			bdata.putParcelableArrayList("result", list);
			// Only a normal return reaches this post. A failure posts 528, 527, 530 or 529
			// instead, with a null bundle, so clients see at most one update per run.
			t.updateClient(535, bdata);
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
