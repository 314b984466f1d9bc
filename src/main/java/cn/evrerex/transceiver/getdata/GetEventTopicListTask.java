/*
 * Fetches one page of discussion topics for an activity and reports them under code 649. run reads
 * sort, pageIndex and activityId from the bundle and passes them to the request layer. It sends
 * back whatever list the request returns, with no status check. Four exception types are each
 * reported with their own code and a null bundle.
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
 * <P>Description：获取该赛事的讨论话题列表</p>
 */
public class GetEventTopicListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetEventTopicListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// The call below takes these in a different order from the reads: page index first, then
		// sort, then activity id.
		String sort=b.getString("sort");
		String pIndex=b.getString("pageIndex");
		String activityId=b.getString("activityId");
		try {
			// The request returns the parsed list directly with no status object, so the reply
			// holds "result" and, for the screen's tabs, the request's "sort".
			ArrayList<Parcelable> list=  requestXMLResource.getEventTopiclist(pIndex, sort,activityId);
			// Whenever the request returns without throwing, this callback is sent, including when
			// the list is empty or null.
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result",list);
			bData.putString("sort", sort);
			t.updateClient(649, bData);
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
