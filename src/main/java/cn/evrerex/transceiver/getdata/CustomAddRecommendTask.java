/*
 * Reads the channel ids to add and to remove from the "addchannelIds" and "deletechannelIds"
 * entries of b and passes both to RequestXMLResource.customRecommend. The returned parcelable list
 * goes to t.updateClient under code 523. Timeout, parser setup, SAX and malformed-URL failures are
 * each sent instead with their own code and a null bundle.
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
 * 个性推荐
 */
public class CustomAddRecommendTask extends AbsTask<BaseService> {
	
	RequestXMLResource requestXMLResource;

	public CustomAddRecommendTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		String addchannelIds = b.getString("addchannelIds");
		String deletechannelIds = b.getString("deletechannelIds");
		
		try {
			ArrayList<Parcelable> result = requestXMLResource
					.customRecommend(addchannelIds, deletechannelIds);

			// This local Bundle shadows the inherited b, which is no longer needed once both id
			// strings have been read.
			Bundle b = new Bundle();
			b.putParcelableArrayList("result", result);
			t.updateClient(523, b);
			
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
