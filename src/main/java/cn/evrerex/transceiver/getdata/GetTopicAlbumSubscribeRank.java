/*
 * Loads one page of the subscription ranking for a category and delivers it to the owning service
 * under event 585. run reads pageIndex, pageSize and classId, fetches a map through
 * RequestXMLResource, and decodes its status JSON. For code "0" it also decodes albumList into
 * AlbumEntity items. The reply holds the list, the status and the classId that was asked for.
 * Request failures are turned into separate events with null data.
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
 * 根据分类获取节目订阅榜
 */
public class GetTopicAlbumSubscribeRank extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	
	public GetTopicAlbumSubscribeRank(BaseService t, Bundle b) {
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
		// These defaults form the reply when no map comes back or the code is not "0".
		ArrayList<AlbumEntity>list=new ArrayList<AlbumEntity>();
		Status status=new Status();
		try {			
			// The request takes classId, pageSize, pageIndex in that order.
			Map<String, Object>maps=requestXMLResource.getTopicAlbumSubscribeRank(classId,pSize,pIndex);
	    	if (maps != null) {
    			String statusStr = maps.get("status").toString();
    			status = JsonTools.getBean(statusStr, Status.class);
				// A non-"0" code still sends the parsed status, with the empty list.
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
			t.updateClient(585, bData);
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
