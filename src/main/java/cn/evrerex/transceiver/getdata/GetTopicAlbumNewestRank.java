/*
 * Loads one page of the newest ranking and hands it to the owning service under event 587. run
 * reads pageIndex, pageSize and type, calls RequestXMLResource, and parses the status JSON from
 * the map it returns. The album list is parsed only when that status code is "0". Unlike the
 * category rankings, the reply echoes no request value, only the list and the status. Each checked
 * failure is reported with its own event and a null bundle.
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
 * 根据新智榜
 */
public class GetTopicAlbumNewestRank extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	
	public GetTopicAlbumNewestRank(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		String pIndex = b.getString("pageIndex");	//当前页
		String pSize = b.getString("pageSize");		//条数
		// The value is read under the key "type" and passed as the first request argument.
		String type = b.getString("type");		//分类ID
		// These defaults are sent unchanged when the map is null or the code is not "0".
		ArrayList<AlbumEntity>list=new ArrayList<AlbumEntity>();
		Status status=new Status();
		try {			
			// The order is type, pageSize, pageIndex.
			Map<String, Object>maps=requestXMLResource.getTopicAlbumNewestRank(type,pSize,pIndex);
	    	if (maps != null) {
    			String statusStr = maps.get("status").toString();
    			status = JsonTools.getBean(statusStr, Status.class);
				if(status.getCode().equals("0")){
					String albumsStr = maps.get("albumList").toString();
					AlbumEntitys albums = JsonTools.getBean(albumsStr, AlbumEntitys.class);
					list=albums.getAlbum();
				}
    		}
			
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(587, bData);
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
