/*
 * Loads one page of the download ranking for a category and delivers it to the owning service
 * under event 586. run reads pageIndex, pageSize and classId from the input bundle. It parses the
 * status JSON from the returned map and reads albumList only when the code is "0". The reply holds
 * the album list, the status and the classId it was asked for. Each checked failure of the request
 * is sent as a separate event with no bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AlbumEntitys;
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
 * 根据分类获取节目点播榜
 */
public class GetTopicAlbumDownloadRank extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	
	public GetTopicAlbumDownloadRank(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		String classId = b.getString("classId");
		// An empty list and a blank Status stand as the answer when the map is null.
		ArrayList<AlbumEntity>list=new ArrayList<AlbumEntity>();
		Status status=new Status();
		try {			
			// The category goes first and the page size before the page index.
			Map<String, Object>maps=requestXMLResource.getTopicAlbumDownloadRank(classId,pSize,pIndex);
	    	if (maps != null) {
    			String statusStr = maps.get("status").toString();
    			status = JsonTools.getBean(statusStr, Status.class);
				// Any code other than "0" keeps the empty list, while the parsed status is still
				// sent.
				if(status.getCode().equals("0")){
					String albumsStr = maps.get("albumList").toString();
					AlbumEntitys albums = JsonTools.getBean(albumsStr, AlbumEntitys.class);
					list=albums.getAlbum();
				}
    		}
			
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			bData.putString("classId", classId);
			t.updateClient(586, bData);
		} catch (ConnectTimeoutException e) {
			t.updateClient(528, null);
		} catch (ParserConfigurationException e) {
			t.updateClient(530, null);
		} catch (SAXException e) {
			t.updateClient(529, null);
		} catch (MalformedURLException e) {
			t.updateClient(527, null);
		}
	}
}
