/*
 * Renames two ClassificationAdapter methods: clearData calls clear, and getList returns
 * getAlColumns.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 搜索结果（旧版界面）：搜到的电台。
 * 与 ClassificationAdapter 相同，只是方法名不同
 */
public class RadioListAdapter extends ClassificationAdapter {

	public RadioListAdapter(Context context) {
		super(context);
	}

	public void clearData() {
		clear();
	}

	public ArrayList<Parcelable> getList() {
		return getAlColumns();
	}
}
