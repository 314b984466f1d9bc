/*
 * Sends the "collegeId" value to RequestXMLResource.changeCollegeId and posts the list it returns
 * as update 639 under "result". No Status is parsed. The list goes into the bundle as given, so a
 * null list reaches the client as a null entry.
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

public class ChangeCollegeTask extends AbsTask<BaseService>{

	RequestXMLResource requestXMLResource;
	public ChangeCollegeTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		
		String collegeId = b.getString("collegeId");
		try {
		ArrayList<Parcelable> list=requestXMLResource.changeCollegeId(collegeId);
		Bundle bdata=new Bundle();
		bdata.putParcelableArrayList("result", list);
		t.updateClient(639, bdata);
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
