/*
 * Loads one page of the listen ranking for a category and passes it to the owning service under
 * event 584. run reads the page and category from the input bundle and requests a map from
 * RequestXMLResource. It decodes the status JSON and decodes the album list only for code "0". The
 * reply carries the list, the status and the echoed classId. Timeout, bad URL, parser setup and
 * SAX failures each get a distinct event number with a null bundle.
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
 * 根据分类获取节目收听榜
 */
public class GetTopicAlbumListenRank extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	
	public GetTopicAlbumListenRank(BaseService t, Bundle b) {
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
		String classId = b.getString("classId");		//分类ID
		// If the map is null or the code is not "0", these defaults are what the client receives.
		ArrayList<AlbumEntity>list=new ArrayList<AlbumEntity>();
		Status status=new Status();
		try {			
			// The argument order is classId, pageSize, pageIndex.
			Map<String, Object>maps=requestXMLResource.getTopicAlbumListenRank(classId,pSize,pIndex);
	    	if (maps != null) {
    			String statusStr = maps.get("status").toString();
    			status = JsonTools.getBean(statusStr, Status.class);
				// Any other code still reaches the client through the parsed status, with an empty
				// list.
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
			t.updateClient(584, bData);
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
