/*
 * Performs the same paged ListenAudioImpl.queryListenAudio call as DBGetListenTopic, with page
 * size 20 and "pageIndex" taken from b, but reports the list under code 661 rather than 635.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.dao.ListenAudioImpl;
import cn.evrerex.transceiver.entity.AudioEntity;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBGetMyListenTopic extends AbsTask<BaseService> {

	public DBGetMyListenTopic(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		String pageIndex = b.getString("pageIndex");
		
		ListenAudioImpl lai = new ListenAudioImpl(t);
		// As in DBGetListenTopic, this cast needs an ArrayList from the query at runtime.
		ArrayList<AudioEntity> result = (ArrayList<AudioEntity>) lai.queryListenAudio(pageIndex,20);
		
		Bundle b = new Bundle();
		b.putParcelableArrayList("result", result);
		
		t.updateClient(661, b);
		
	}

}
