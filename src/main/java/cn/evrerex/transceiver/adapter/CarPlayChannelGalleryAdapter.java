/*
 * Feeds a horizontal channel gallery that looks endless by repeating the channel list twenty
 * times. Each position maps back onto the list by modulo and shows the channel name. setSelectItem
 * marks one raw position, which is drawn larger and in a different colour. setList can defer the
 * refresh when the caller asks it to.
 */
package cn.evrerex.transceiver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.RadioChannel;

import java.util.ArrayList;

public class CarPlayChannelGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	/**
	 * -1 means nothing is selected. The value is a raw gallery position, not a list index, so only
	 * one of the twenty copies of a channel is highlighted.
	 */
	private int selectItem = -1;

	public CarPlayChannelGalleryAdapter(Context c) {
		this.mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectItem(int selectItem) {
		// Skips the refresh when the same position is selected again.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	/** 装载数据 **/
	public void setList(ArrayList<Parcelable> alObjects, boolean notify) {
		// Stores the caller's list. The view is refreshed only when notify is true, so with false the
		// caller must notify later.
		alColumns = alObjects;
		if (notify)
			notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 5 channels give 100 gallery positions. An empty list gives 0.
		return alColumns.size() * 20;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 5 channels, position 12 maps to 12 % 5 = 2, the third channel.
		return alColumns.get(position % alColumns.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		alColumns.clear();
		this.notifyDataSetChanged();
	}

	/** 返回数据集合 **/
	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	/** 清除集合数据 **/
	public void listClear() {
		alColumns.clear();
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvTitle;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.car_play_channel_gallery_child, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.gallery_channel_hz_text);
			convertView.setTag(viewHolder);
		}
		if (null != alColumns && alColumns.size() > 0) {
			// The gallery repeats the list, so map the position back onto it
			int r = 0;
			if (position == 0) {
				// Position 0 takes the same value as the modulo result, so both branches agree.
				r = 0;
			} else {
				r = position % alColumns.size();
			}
			if (alColumns.get(r) instanceof RadioChannel) {
				viewHolder.tvName.setText(((RadioChannel) alColumns.get(r)).getName());

				// Compared with the raw position rather than r. Example: with 5 channels and
				// selectItem 7, position 7 is highlighted but position 2 is not, even though both
				// show the same channel.
				if (position == selectItem) {
					viewHolder.tvName.setTextColor(mContext.getResources()
							.getColor(R.color.greey));
					// The selected cell gets size 20 and the others 17. Both sizes are set on
					// every bind because cells are recycled.
					viewHolder.tvName.setTextSize(20);
				} else {
					viewHolder.tvName.setTextColor(mContext.getResources()
							.getColor(R.color.gray));
					viewHolder.tvName.setTextSize(17);
				}

			}
		}
		return convertView;
	}
}
