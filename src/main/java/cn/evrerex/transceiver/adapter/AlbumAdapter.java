package cn.evrerex.transceiver.adapter;

import android.content.Context;

import cn.evrerex.transceiver.entity.AudioEntity;

import java.util.ArrayList;

/**
 * 我的收藏（旧版界面）：收藏的专辑节目，右侧为删除按钮。
 * 与 CollectionTopicAdapter 相同，只是方法名不同
 */
public class AlbumAdapter extends CollectionTopicAdapter {

	public AlbumAdapter(Context context) {
		super(context);
	}

	/**
	 * append为true时追加，否则替换
	 */
	public void setItems(ArrayList<AudioEntity> items, boolean append) {
		setList(items, append);
	}

	/**
	 * 删除按钮的回调
	 */
	public void setListener(RightImgOnClick listener) {
		setRoghtImgOnClick(listener);
	}
}
