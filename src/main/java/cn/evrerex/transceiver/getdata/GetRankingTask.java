/*
 * Fetches the ranking list and decodes the JSON status from the returned map. When that code is
 * "0" it also decodes the "rankingList" entry into RankingEntitys and sends both with code 689. A
 * null map or a non-zero code still produces a reply, carrying an empty list and either a fresh
 * Status or the decoded one. The four caught exceptions each map to one code, sent with a null
 * bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import cn.evrerex.transceiver.entity.RankingEntity;
import cn.evrerex.transceiver.entity.RankingEntitys;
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

public class GetRankingTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;
	/**
	 * The local list of the same name declared in run hides this static field, so run never writes
	 * to it.
	 */
	public static ArrayList<Parcelable> list;

	public GetRankingTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		// Starts empty, so "result" holds an empty list rather than null when no ranking is
		// decoded.
		ArrayList<RankingEntity> list = new ArrayList<>();
		Status status = new Status();
		try {
			Map<String, Object> map = requestXMLResource.getRanking();
			if (map != null) {
				String statusStr = map.get("status").toString();
				status = JsonTools.getBean(statusStr, Status.class);
				// Any code other than "0" skips decoding "rankingList" but still sends the decoded
				// status.
				if (status.getCode().equals("0")) {
					String rankingsStr = map.get("rankingList").toString();
					RankingEntitys rankings = JsonTools.getBean(rankingsStr, RankingEntitys.class);
					list = rankings.getRankingEntity();
				}
			}

			Bundle bData = new Bundle();
			bData.putParcelableArrayList("result", list);
			bData.putParcelable("status", status);
			t.updateClient(689, bData);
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
