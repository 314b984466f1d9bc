/*
 * Fetches one page of a college circle's albums. The college id, page index, page size and sort
 * order are read from the bundle and forwarded unchanged to the request resource. The reply's
 * status is decoded first, and only code "0" lets "albumList" be decoded into an AlbumEntitys
 * holder. The status and list are then sent under code 671.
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

public class GetCircleAlbumListTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public GetCircleAlbumListTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {
		String collegeId = b.getString("collegeId");
		String pIndex = b.getString("pageIndex");
		String pSize = b.getString("pageSize");
		// The sort key is read as "Sort" with a capital S, unlike the other keys, so callers must
		// use that exact spelling.
		String sort = b.getString("Sort");
		try {
			Map<String, Object> map = requestXMLResource.getCircleAlbumList(collegeId, pIndex, pSize, sort);
			// A null reply sends nothing.
			if (null != map) {
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// The empty default means a failed status still sends a non-null "result" list.
				ArrayList<AlbumEntity> result = new ArrayList<AlbumEntity>();
				if("0".equals(status.getCode())){
					String specificData = map.get("albumList").toString();
					AlbumEntitys albumEntitys = JsonTools.getBean(specificData, AlbumEntitys.class);
					result = albumEntitys.getAlbum();
				}
				Bundle bData = new Bundle();
				bData.putParcelable("status", status);
				bData.putParcelableArrayList("result", result);
				t.updateClient(671, bData);
			}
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

	@Override
	public void onCreate() {
	}
}
