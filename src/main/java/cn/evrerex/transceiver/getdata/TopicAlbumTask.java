/*
 * Loads one page of topic albums and posts them to the owning service under a code chosen by
 * whoever creates the task. run reads "pageIndex", "sort" and "pageSize" as strings and requests
 * the album map. It decodes "status" and, only when that code is "0", decodes "albumList" into
 * AlbumEntitys, whose album list becomes the result. Otherwise an empty list is sent along with
 * the status. Checked timeout, URL and XML failures are reported as 528, 527, 530 or 529 with no
 * bundle, whatever cmd is.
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

public class TopicAlbumTask extends AbsTask<BaseService> {
	
	RequestXMLResource requestXMLResource;
	/**
	 * Reply code used only on the success path. The constructor sets it, so different creators can
	 * receive the same album page under different codes.
	 */
	private int cmd = 0;
	public TopicAlbumTask(BaseService t, Bundle b,final int cmd) {
		super(t, b);
		this.cmd=cmd;
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String pindex=b.getString("pageIndex");
		String sort = b.getString("sort");
		String pSize = b.getString("pageSize");
		ArrayList<AlbumEntity> list = new ArrayList<AlbumEntity>();
		Status status = new Status();
		try {
			Map<String, Object> map =requestXMLResource.getTopicAlbum(pindex,sort,pSize,"");
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				if (status.getCode().equals("0")) {
					String albumsStr = map.get("albumList").toString();
					AlbumEntitys albums = JsonTools.getBean(albumsStr, AlbumEntitys.class);
					list = albums.getAlbum();
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(cmd, bData);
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
