/*
 * Searches audio programs using the Keyword and pageIndex values from the bundle. The reply's
 * "status" string becomes a Status. When its code is "0", the "audioList" string becomes
 * AudioEntitys. Both are sent with update code 691. Caught network and XML exceptions are reported
 * with their own codes and a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.AudioEntitys;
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
 * 
 * 搜索节目列表
 * 
 */
public class SearchAudioTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public SearchAudioTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		String pIndex = b.getString("pageIndex");
		String keyword = b.getString("Keyword");
		// These start as empty objects, so a status other than "0" still sends an empty
		// AudioEntitys under "result".
		AudioEntitys audioEntitys = new AudioEntitys();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.searchAudioList(keyword, pIndex);
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// Because the comparison starts from the literal, a null code counts as a failure
				// instead of throwing.
				if ("0".equals(status.getCode())) {
					String audioEntitysStr = map.get("audioList").toString();
					audioEntitys = JsonTools.getBean(audioEntitysStr, AudioEntitys.class);
				}
				// The reply is built inside the null check, so a null map sends no 691 update.
				Bundle bData = new Bundle();
				bData.putParcelable("result", audioEntitys);
				bData.putParcelable("status", status);
				t.updateClient(691, bData);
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
