/*
 * Backs a gallery of radio channels that seems endless, because it reports twenty times the real
 * count and wraps each position back into the list by modulo. setList stores the caller's list by
 * reference. getView fills a recycled row with the name and frequency of the RadioChannel at the
 * wrapped index.
 */
package cn.evrerex.transceiver.adapter;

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

/**
 * 电台频道列表适配器
 */

public class PlayChannelGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;
	/**
	 * -1 means nothing is selected; setSelectItem refreshes the view only when the value actually
	 * changes.
	 */
	private int selectItem = -1;

	public PlayChannelGalleryAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectItem(int position) {
		if (selectItem != position) {
			this.selectItem = position;
			notifyDataSetChanged();
		}
	}

	public void setList(ArrayList<Parcelable> alObjects, boolean notify) {
		this.alColumns = alObjects;

		if (notify) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the list without notifying, unlike clear, so the gallery keeps its old rows until
	 * the next refresh.
	 */
	public void listClear() {
		alColumns.clear();
	}

	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	@Override
	public int getCount() {
		if (alColumns != null) {
			// With 5 channels this reports 100 positions; a null list reports 0.
			return alColumns.size() * 20;
		} else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// 列表重复显示，位置需对实际数量取模
		return alColumns.get(position % alColumns.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.play_channel_gallery_child, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.gallery_channel_name_text);
			viewHolder.tvHz = (TextView) convertView.findViewById(R.id.gallery_channel_hz_text);
			convertView.setTag(viewHolder);
		}

		// Maps the virtual position to a real index. For example, position 37 with 5 channels
		// gives 37 % 5 = 2, and position 0 stays 0.
		int pos = 0;
		if (0 == position) {
			pos = 0;
		} else {
			pos = position % alColumns.size();
		}
		if (null != alColumns && alColumns.size() > 0 && alColumns.get(pos) instanceof RadioChannel) {
			RadioChannel radioChannel = (RadioChannel) alColumns.get(pos);

			viewHolder.tvTitle.setText(radioChannel.getName());
			viewHolder.tvHz.setText(radioChannel.getFm());

			// Colour and size are set on every bind, so a recycled row never keeps a style set
			// elsewhere.
			viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.gray));
			viewHolder.tvTitle.setTextSize(17);
			viewHolder.tvHz.setTextColor(mContext.getResources().getColor(R.color.gray));
			viewHolder.tvHz.setTextSize(17);

		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvHz;
	}
}
