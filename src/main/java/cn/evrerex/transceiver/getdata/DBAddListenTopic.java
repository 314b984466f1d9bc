/*
 * Records one AudioEntity, read from the "result" entry of b, through a ListenAudioImpl built from
 * t, then reports code 636 with a null bundle.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.dao.ListenAudioImpl;
import cn.evrerex.transceiver.entity.AudioEntity;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

public class DBAddListenTopic extends AbsTask<BaseService> {

	public DBAddListenTopic(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		
		AudioEntity result = b.getParcelable("result");
		
		ListenAudioImpl lai = new ListenAudioImpl(t);
		
		lai.addListenAudio(result);
		
		t.updateClient(636, null);
		
	}
}
