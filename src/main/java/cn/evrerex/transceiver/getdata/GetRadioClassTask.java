/*
 * Fetches the list of radio classes and reports it to the owning service with code 590. The status
 * is parsed first, and when its code is "0", "classList" is parsed into RadioClassEntitys, whose
 * getClassName supplies the Radioclass items.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.RadioClassEntitys;
import cn.evrerex.transceiver.entity.Radioclass;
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
 * 获取广播站类型
 */
public class GetRadioClassTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;
	/**
	 * Static, so every instance shares one class list and it stays readable after the task
	 * finishes. A run with a null map or a status code other than "0" leaves the previous value in
	 * place and sends that value, which is null before any run has set it.
	 */
	public static ArrayList<Radioclass> list;

	public GetRadioClassTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.getRadioclass();
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String classStr = map.get("classList").toString();
					RadioClassEntitys radioClasses = JsonTools.getBean(classStr,
							RadioClassEntitys.class);
					list = radioClasses.getClassName();
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(590, bData);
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
