/*
 * Wraps SearchRecordAdapter under the names setData, getData, clearData and setDeleteListener,
 * each forwarding straight to a parent method.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 搜索（旧版界面）：搜索历史，右侧为删除按钮。
 * 与 SearchRecordAdapter 相同，只是方法名不同
 */
public class SearchHistoryAdapter extends SearchRecordAdapter {

	public SearchHistoryAdapter(Context c) {
		super(c);
	}

	/**
	 * append为true时追加，否则替换
	 */
	public void setData(ArrayList<String> list, boolean append) {
		// Append or replace behaviour is whatever setList applies; nothing else is done here.
		setList(list, append);
	}

	public ArrayList<String> getData() {
		return getAlColumns();
	}

	public void clearData() {
		clear();
	}

	/**
	 * 删除按钮的回调
	 */
	public void setDeleteListener(RightImgOnClick listener) {
		setRoghtImgOnClick(listener);
	}
}
