/*
 * Loads the message list through RequestXMLResource.parserMessage and reports it to the service
 * under code 579. The returned map holds a status JSON string. When that status code is "0", it
 * also holds a messageList JSON string that JsonTools turns into MessageInfo entries. Unlike the
 * album tasks, only the list goes into the reply bundle, not the status. Caught exceptions map to
 * codes 528, 527, 530 and 529 with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.MessageEntitys;
import cn.evrerex.transceiver.entity.MessageInfo;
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
 * 消息公告
 * 
 */
public class MessageTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public MessageTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);

	}

	@Override
	public void run() {
		// These defaults make the reply an empty list when the map is null or the status code is
		// not "0".
		ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.parserMessage();
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String messagesStr = map.get("messageList").toString();
					MessageEntitys messages = JsonTools.getBean(messagesStr,
							MessageEntitys.class);
					list = messages.getMessage();
				}
			}

			Bundle bData = new Bundle();
			// status is parsed only to decide whether to read the list; it is not forwarded.
			bData.putParcelableArrayList("result", list);
			t.updateClient(579, bData);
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
