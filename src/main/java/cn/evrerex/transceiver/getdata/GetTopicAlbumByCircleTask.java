/*
 * Fetches one page of circle albums and hands them to the owning service. run reads collegeId,
 * pageIndex and pageSize from the input bundle, and passes the list from RequestXMLResource to
 * updateClient under event 613. Each of the four checked request failures is reported under its
 * own event with a null bundle.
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
 * 圈子节目列表
 */
public class GetTopicAlbumByCircleTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	
	public GetTopicAlbumByCircleTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		String collegeId = b.getString("collegeId");
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		try {
			// The list is forwarded as returned, and no Status object is parsed or sent alongside
			// it.
			ArrayList<Parcelable> list = requestXMLResource.getTopicAlbumByCricle(collegeId, pIndex, pSize);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(613, bData);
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
