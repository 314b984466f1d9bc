/*
 * Loads a channel's program schedule through RequestXMLResource.radioItem, using RadioId from the
 * input bundle and a fixed second argument "0". When the returned status code is "0", the
 * programList JSON becomes RadioProgressEntity objects. The list and status go to the service
 * under code 513. Each caught exception posts its own code with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.RadioProgressEntity;
import cn.evrerex.transceiver.entity.RadioProgressEntitys;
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
 * 电台/频道--节目单
 * 
 * 
 */
public class ProgramTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public ProgramTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		// A missing RadioId yields null, which is passed to radioItem unchecked.
		String channelId = b.getString("RadioId");

		// The empty defaults keep the reply well-formed when the map is null or the status code is
		// not "0".
		ArrayList<RadioProgressEntity> list = new ArrayList<RadioProgressEntity>();
		Status status = new Status();
		try {

			Map<String, Object> map = requestXMLResource.radioItem(channelId,
					"0");
			if (map != null) {
				String statusStr = map.get("status").toString();

				status = JsonTools.getBean(statusStr, Status.class);
				// Any other code sends the empty list together with the parsed status, so the
				// receiver can read the server's code.
				if (status.getCode().equals("0")) {
					String programsStr = map.get("programList").toString();
					RadioProgressEntitys programs = JsonTools.getBean(programsStr,
							RadioProgressEntitys.class);
					list = programs.getProgram();
				}
			}

			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);

			t.updateClient(513, bData);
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
