/*
 * Fetches the guess-you-like album list through RequestXMLResource.getGuessLikeTopicAlbum and
 * reads nothing from the bundle. After a normal return it always sends code 610 with a list and a
 * status. Unlike the other tasks in this package, it prints the stack trace of each caught
 * exception before reporting that exception's code.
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

public class GuessYouLikeTopicAlbumTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;

	public GuessYouLikeTopicAlbumTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void run() {

		// These defaults make sure the 610 reply still carries non-null values when the map is
		// null: an empty list and a fresh Status.
		ArrayList<AlbumEntity> list = new ArrayList<AlbumEntity>();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource
					.getGuessLikeTopicAlbum();
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// Only status code "0" unlocks the album list. Any other code, for example "1",
				// sends an empty "result" together with the parsed status.
				if (status.getCode().equals("0")) {

					String albumsStr = map.get("albumList").toString();
					AlbumEntitys albums = JsonTools
							.getBean(albumsStr, AlbumEntitys.class);

					list = albums.getAlbum();
				}
			}
			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(610, bData);

		} catch (ConnectTimeoutException e) {
			// Each handler logs the trace and then sends its code: timeout 528, parser
			// configuration 530, SAX 529, malformed URL 527.
			e.printStackTrace();
			t.updateClient(528, null);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			t.updateClient(530, null);
		} catch (SAXException e) {
			e.printStackTrace();
			t.updateClient(529, null);
		} catch(MalformedURLException e){
			e.printStackTrace();
			t.updateClient(527, null);
		}

	}

	@Override
	public void onCreate() {

	}

}
