/*
 * Searches albums by keyword one page at a time and posts the result as update 545. run passes
 * "keyword" and "pageIndex" to RequestXMLResource.searchAlbumList and parses the reply's "status".
 * Only when that code is "0" does it also parse the "albumList" entry into AlbumEntitys.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.AlbumEntitys;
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

public class AlbumSearchTask extends AbsTask<BaseService>{

	RequestXMLResource requestXMLResource;
	public AlbumSearchTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		
	    String key = b.getString("keyword");
		String currentPage = b.getString("pageIndex");
		// Both defaults are sent as they are when the map is null. The client then gets an empty
		// AlbumEntitys and a blank Status instead of no update.
		Status status = new Status();
		AlbumEntitys albums = new AlbumEntitys();
		try {
			Map<String, Object> map = requestXMLResource.searchAlbumList(key,currentPage); 
			if (map != null) {
				
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr,Status.class);
				// Any other code keeps the empty album set while still passing the server's status
				// on.
				if (status.getCode().equals("0")) {
					String albumsStr = map.get("albumList").toString();
					albums = JsonTools.getBean(albumsStr, AlbumEntitys.class);
				}
			} 
		  Bundle bdata=new Bundle();
		  bdata.putParcelable("result", albums);
		  bdata.putParcelable("status", status);
		  t.updateClient(545, bdata);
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
