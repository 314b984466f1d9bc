/*
 * Fetches the list of sound effects and reports it under code 686. run calls a request that takes
 * no parameters and parses "status". Only on code "0" does it parse "effectVoiceList" into
 * EffectVoice items. Status and list are returned in a new bundle. Each of the four caught
 * exception types is reported with its own code and a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.EffectVoice;
import cn.evrerex.transceiver.entity.EffectVoices;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.app.parse.JsonTools;
import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

/**
 * <P>Description：获取音效列表</p>
 */
public class GetEffectVoiceListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetEffectVoiceListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			// The request takes no arguments, so nothing from the incoming bundle b is read in
			// this task.
			Map<String, Object> map=requestXMLResource.getEffectVoiceList();
			// No callback at all when the request returns no map.
			if (null!=map) {
				String str=map.get("status").toString();
				Status status=JsonTools.getBean(str, Status.class);
				// Stays empty for any status code other than "0".
				ArrayList<EffectVoice> result=new ArrayList<>();
				if ("0".equals(status.getCode())) {
					String data=map.get("effectVoiceList").toString();
					EffectVoices effectVoices=JsonTools.getBean(data, EffectVoices.class);
					result=effectVoices.getEffectVoice();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(686, bData);
			}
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
