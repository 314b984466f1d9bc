/*
 * Loads one page of radio channels within a class and reports them to the owning service. The
 * class id and the page index are read under "ClassId" and "pindex", keys spelled differently from
 * the "pageIndex" used by the other tasks here, and passed to radiochannel. A status code of "0"
 * leads to parsing "radioList" into RadioChannel items, and the bundle is sent with code 506.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.RadioEntitys;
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
 * 获取电台频道数据
 */
public class GetRadioChannelTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetRadioChannelTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String classId = b.getString("ClassId");
		String pIndex = b.getString("pindex");
		ArrayList<RadioChannel> list = new ArrayList<RadioChannel>();
		// These defaults are what code 506 carries when the map is null or the status code is not
		// "0".
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.radiochannel(
					classId, pIndex);
			if (map != null) {
				// Concatenating with "" turns a missing status into the text "null" instead of
				// throwing at this line, unlike the toString calls in the other tasks.
				String statusStr = map.get("status") + "";
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String radiosStr = map.get("radioList").toString();
					RadioEntitys radios = JsonTools.getBean(radiosStr,
							RadioEntitys.class);
					list = radios.getRadio();
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(506, bData);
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
