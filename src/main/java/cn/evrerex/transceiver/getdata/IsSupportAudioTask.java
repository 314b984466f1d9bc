/*
 * Checks an audio item from the "audioid" key with RequestXMLResource.checkissupportedaudio and
 * replies with code 703. It follows the same status-then-value pattern as IsCollectTopicTask: code
 * "0" unlocks the nested "supported" JSON, and its "value" string becomes the result.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.app.parse.JsonTools;
import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

public class IsSupportAudioTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public IsSupportAudioTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		String audioId = b.getString("audioid");
		// The result stays empty unless the status is "0", so the client must check the status
		// parcel to tell a failure from an empty value.
		String supported = "";
		try {
			Map<String, Object> map = requestXMLResource.checkissupportedaudio(audioId);
			// A null map sends no reply. A non-zero status still sends one, carrying the status
			// and an empty result.
			if (map != null) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String specificData = map.get("supported").toString();
					Map<String, Object> getmap = JsonTools
							.getBeanMap(specificData);
					supported = getmap.get("value").toString();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putString("result", supported);
				this.t.updateClient(703, bData);
			}

		} catch (ConnectTimeoutException e) {
			this.t.updateClient(528, null);
		} catch (MalformedURLException e) {
			this.t.updateClient(527, null);
		} catch (ParserConfigurationException e) {
			this.t.updateClient(530, null);
		} catch (SAXException e) {
			this.t.updateClient(529, null);
		}
	}

	@Override
	public void onCreate() {

	}

}
