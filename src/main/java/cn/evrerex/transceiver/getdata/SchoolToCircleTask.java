package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

/**
 * 
 * 选择学校后通知圈子页面
 * 
 */
public class SchoolToCircleTask extends AbsTask<BaseService> {

	public SchoolToCircleTask(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {

	}

	/**
	 * No request is made: the chosen school under "result" is handed back as 622, so the circle
	 * screens switch to it.
	 */
	@Override
	public void run() {
		Parcelable school = b.getParcelable("result");
		Bundle bData = new Bundle();
		bData.putParcelable("result", school);
		t.updateClient(622, bData);
	}
}
