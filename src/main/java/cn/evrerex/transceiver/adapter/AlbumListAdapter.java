/*
 * Old-style search result list that only renames SearchAlbumAdapter's clear as clearData.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;

/**
 * 搜索结果（旧版界面）：搜到的专辑。
 * 与 SearchAlbumAdapter 相同，只是方法名不同
 */
public class AlbumListAdapter extends SearchAlbumAdapter {

	public AlbumListAdapter(Context context) {
		super(context);
	}

	public void clearData() {
		clear();
	}
}
