package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 我的收藏（旧版界面）：收藏的电台，右侧为删除按钮。
 * 与 MyCollectionAdapter 相同，只是方法名不同
 */
public class ProgramAdapter extends MyCollectionAdapter {

	public ProgramAdapter(Context c) {
		super(c);
	}

	/**
	 * append为true时追加，否则替换
	 */
	public void setItems(ArrayList<Parcelable> items, boolean append) {
		setList(items, append);
	}

	public ArrayList<Parcelable> getItems() {
		return getAlColumns();
	}

	/**
	 * 删除按钮的回调
	 */
	public void setListener(RightImgOnClick listener) {
		setRoghtImgOnClick(listener);
	}
}
