/*
 * Writes the radio channel list under "result" in b to ChoiseRadioDB with addradioChannelList,
 * then calls t.updateClient with code 598 and no payload.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.db.ChoiseRadioDB;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.util.ArrayList;

public class DBAddChoiseRadioChannel extends AbsTask<BaseService> {

	public DBAddChoiseRadioChannel(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void run() {
		
		ArrayList<RadioChannel> result = b.getParcelableArrayList("result");
		
		ChoiseRadioDB.getIns().addradioChannelList(result);
		
		// DBGetChoiseRadio uses code 597 when it reads ChoiseRadioDB back.
		t.updateClient(598, null);
		
	}

}
