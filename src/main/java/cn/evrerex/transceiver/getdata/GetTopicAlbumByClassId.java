/*
 * Loads one page of albums in a category, in the order given by the caller's sort value, and
 * delivers them to the owning service. run takes the paging, category and sort values from the
 * input bundle and gets a map from RequestXMLResource. It parses the map's status JSON and, only
 * when the code is "0", its album list. The success reply under event 591 carries a list, a status
 * and the sort value. Request failures are each sent as their own event with a null bundle.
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
 * 根据分类获取节目列表
 */
public class GetTopicAlbumByClassId extends AbsTask<BaseService> {

	/**
	 * Taken from RequestXMLResource.getInstance(t) when the task is built; run uses it for the
	 * request.
	 */
	RequestXMLResource requestXMLResource;
	
	public GetTopicAlbumByClassId(BaseService t, Bundle b) {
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
		String sort = b.getString("sort");		//排序
		// Defaults that are sent when the map is null or the status code is not "0": an empty list
		// and a blank Status.
		ArrayList<AlbumEntity>list=new ArrayList<AlbumEntity>();
		Status status=new Status();
		try {			
			// The arguments go in the order classId, pageSize, pageIndex, sort, not the order in
			// which they were read.
			Map<String, Object>maps=requestXMLResource.getTopicAlbumByClassId(classId,pSize,pIndex,sort);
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
			bData.putString("sort", sort);
			t.updateClient(591, bData);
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
