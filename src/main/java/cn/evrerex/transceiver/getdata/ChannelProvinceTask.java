/*
 * Loads one page of radio channels for a region and posts them as update 514. run passes
 * "RegionId" and "pageIndex" to RequestXMLResource.radioProvince and parses the reply's "status".
 * When that code is "0", it also parses the "radioList" entry into a RadioEntitys bean and takes
 * its plain list of RadioChannel.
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

public class ChannelProvinceTask extends AbsTask<BaseService>{

	RequestXMLResource requestXMLResource;
	public ChannelProvinceTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		 
		String regionId = b.getString("RegionId");
	    String pIndex=b.getString("pageIndex");
	    // These defaults are what the client receives when the map is null or the code is not "0":
	    // an empty list and a blank Status.
	    ArrayList<RadioChannel> list = new ArrayList<RadioChannel>();
	    Status status = new Status();
		try {
		  Map<String, Object> map = requestXMLResource.radioProvince(regionId,pIndex);
		  if (map != null) {
			  String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr,Status.class);
				if (status.getCode().equals("0")) {
				  String radiosStr = map.get("radioList").toString();
				  RadioEntitys radios = JsonTools.getBean(radiosStr, RadioEntitys.class);
				  list = radios.getRadio();
				}
			}
		    Bundle bdata=new Bundle();
		    bdata.putParcelableArrayList("result", list);
		    bdata.putParcelable("status", status);
		    t.updateClient(514, bdata); 
		  } catch (ConnectTimeoutException e) {
			  // Among these tasks, only this one prints each stack trace before posting the
			  // failure code with a null bundle.
			  e.printStackTrace();
			  t.updateClient(528, null);
		    } catch (ParserConfigurationException e) {
			    e.printStackTrace();
		        t.updateClient(530, null);
			} catch (SAXException e) {
				e.printStackTrace();
				t.updateClient(529, null);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				t.updateClient(527, null);
			}
	}

}
