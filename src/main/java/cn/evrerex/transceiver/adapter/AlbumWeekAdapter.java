/*
 * Weekly album chart list that only renames TopicAlbumAdapter2's setItems and getItems as setData
 * and getData. The append flag is passed through unchanged.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 专辑周榜（旧版界面）：专辑列表。
 * 与 TopicAlbumAdapter2 相同，只是方法名不同
 */
public class AlbumWeekAdapter extends TopicAlbumAdapter2 {

	public AlbumWeekAdapter(Context context) {
		super(context);
	}

	/**
	 * append为true时追加，否则替换
	 */
	public void setData(ArrayList<Parcelable> list, boolean append) {
		setItems(list, append);
	}

	public ArrayList<Parcelable> getData() {
		return getItems();
	}
}
