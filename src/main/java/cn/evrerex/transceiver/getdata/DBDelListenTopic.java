/*
 * Removes every AudioEntity in the "result" list of b through ListenAudioImpl.delete, then reports
 * code 637 to t.updateClient with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.dao.ListenAudioImpl;
import cn.evrerex.transceiver.entity.AudioEntity;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBDelListenTopic extends AbsTask<BaseService> {

	public DBDelListenTopic(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		ArrayList<AudioEntity> result = b.getParcelableArrayList("result");
		
		for(AudioEntity r : result)
		{
			// With an empty list no ListenAudioImpl is created, and 637 is still sent.
			ListenAudioImpl lai = new ListenAudioImpl(t);
			lai.delete(r);
		}

		
		
		t.updateClient(637, null);
		
	}
}
