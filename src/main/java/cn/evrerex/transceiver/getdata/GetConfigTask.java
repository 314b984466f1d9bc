/*
 * Fetches the app configuration and stores it on the TransceiverApplication singleton instead of
 * sending it to a client. run parses "status" and, only on code "0", parses "config" into a
 * Configuration and sets it. Any other status, or a null map, leaves the stored configuration as
 * it was. Only the four caught exception types produce a callback, each with its own code.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.Configuration;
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

/**
 * <P>Description：获取配置信息</p>
 */
public class GetConfigTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetConfigTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource=RequestXMLResource.getInstance(t);
		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			Map<String, Object> map=requestXMLResource.getConfig();
			if (null!=map) {
				String status_str=map.get("status").toString();
				Status status=JsonTools.getBean(status_str, Status.class);											
				if ("0".equals(status.getCode())) {
					String configStr=map.get("config").toString();
					Configuration config=JsonTools.getBean(configStr, Configuration.class);
					// Later reads through TransceiverApplication see this object; no success
					// message is sent to the service.
					TransceiverApplication.getInstance().setConfiguration(config);
				}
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
