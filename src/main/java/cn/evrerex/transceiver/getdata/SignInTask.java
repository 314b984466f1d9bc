/*
 * Runs the sign-in request through the shared request resource and posts the returned parcelable
 * list to the owning service under code 614. A connect timeout, bad URL, parser-setup error or SAX
 * parse error is reported instead as 528, 527, 530 or 529, with a null bundle.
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

public class SignInTask extends AbsTask<BaseService>{
	
	RequestXMLResource requestXMLResource;

	public SignInTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		try {
			// The list goes into the bundle exactly as the request resource returns it, without a
			// null check.
			ArrayList<Parcelable> list=requestXMLResource.signin();
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			t.updateClient(614, bData);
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
