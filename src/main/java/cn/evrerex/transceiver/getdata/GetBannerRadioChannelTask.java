/*
 * Fetches the radio channels for one featured data item, named by the "dataId" bundle entry, and
 * sends the returned parcelables to the service under code 551.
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

public class GetBannerRadioChannelTask extends AbsTask<BaseService> {
	
	RequestXMLResource requestXMLResource;
	
	public GetBannerRadioChannelTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		String dataId = b.getString("dataId");
		try {
			// The request resource returns ready parcelables, so no status decoding happens here.
			// Whatever list comes back, including null, is put under "result" as is. Exceptions
			// map to codes 528, 527, 530 and 529, as in the sibling tasks.
			ArrayList<Parcelable> list = requestXMLResource.getFeaturedPlusDataRadioChannel(dataId);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(551, bData);
			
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
