/*
 * Lists background music tracks, showing each track's name, artist and duration, and highlights at
 * most one row chosen by position. setList fills or replaces the Parcelable list, of which only
 * MusicInfo entries are bound. setSelectItem records the highlighted position, and getView applies
 * it on every bind, resetting other rows to transparent. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.MusicInfo;

import java.util.ArrayList;

public class ShowBgMusicAdapter extends BaseAdapter {

	/**
	 * Holds Parcelable so mixed items fit, though getView binds only MusicInfo.
	 */
	private ArrayList<Parcelable> musicInfos = new ArrayList<Parcelable>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem sets one.
	 */
	private int selectItem = -1;

	public ShowBgMusicAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * With append true the tracks are appended. With append false the caller's list becomes the
	 * adapter's own. musicInfos must not be null.
	 */
	public void setList(ArrayList<Parcelable> musicInfos, boolean append) {

		if (append) {
			this.musicInfos.addAll(musicInfos);
		} else {
			this.musicInfos = musicInfos;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return musicInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return musicInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A reused row supplies its ViewHolder from the tag.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.showbgmusic_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
			viewHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
			convertView.setTag(viewHolder);
		}
		// Entries that are not MusicInfo, null included, leave the three text views as a recycled
		// row had them.
		if (musicInfos != null && musicInfos.size() > 0 && musicInfos.get(position) instanceof MusicInfo) {
			MusicInfo musicInfo = (MusicInfo) musicInfos.get(position);
			String title = musicInfo.getName();
			String author = musicInfo.getArtist();
			String duration = musicInfo.getDuration();
			viewHolder.tv_title.setText(title);
			viewHolder.tv_author.setText(author);
			viewHolder.tv_duration.setText(duration);
		}

		// Both branches set the background because rows are recycled. Without the reset, a view
		// reused from the selected position would carry its highlight to another row.
		if (position == selectItem) {
			convertView.setBackgroundColor(mContext
					.getResources().getColor(com.app.frame.R.color.gray_e));
		} else {
			// A transparent background clears the highlight.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_author;
		TextView tv_duration;
	}

	/** 设置选中项的item */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
