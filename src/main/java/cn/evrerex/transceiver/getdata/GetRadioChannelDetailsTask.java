/*
 * Retrieves the details of the radio channel given by "channelId" and delivers them in two ways.
 * The Parcelable list from getRadioChannelDetail is put in a bundle that is both broadcast through
 * an Intent and passed to updateClient with code 578. Checked exceptions skip the broadcast and
 * send only their own code with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.content.Intent;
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
 * 获取电台频道详情
 */
public class GetRadioChannelDetailsTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GetRadioChannelDetailsTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String channelID = b.getString("channelId");
		try {
			ArrayList<Parcelable> list = requestXMLResource.getRadioChannelDetail(channelID);
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			// Receivers registered for this action get the same extras that the client gets
			// through updateClient.
			Intent intent=new Intent("com.evrerex.broadcastreceiver.getRadioChannelDetails");
			intent.putExtras(bData);
			t.sendBroadcast(intent);
			t.updateClient(578, bData);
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
