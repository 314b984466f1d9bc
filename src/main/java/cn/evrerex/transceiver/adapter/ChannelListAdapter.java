/*
 * Lists channels by name and frequency. A tap on a row's right-hand button is reported to the
 * registered OnChannelSelectListener with the channel and its row position. setChannels either
 * replaces or extends the list and always notifies the view. Taps elsewhere on the row are not
 * handled here.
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
 * 电台播放页（旧版界面）：弹出的频道列表，台名和频率，点击右侧按钮切换到该频道
 */
public class ChannelListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Parcelable> channels = new ArrayList<Parcelable>();
	private OnChannelSelectListener listener;

	public ChannelListAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * refresh为true时替换原有频道，否则追加
	 */
	public void setChannels(ArrayList<Parcelable> list, boolean refresh) {
		// Refresh builds a new list instead of clearing the old one. With refresh false the items
		// are appended, so 10 existing channels plus 5 new ones give 15 rows.
		if (refresh) {
			channels = new ArrayList<Parcelable>();
		}
		// A null list adds nothing, so setChannels(null, true) empties the adapter.
		if (list != null) {
			channels.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setOnChannelSelectListener(OnChannelSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView liveName;
		TextView fm;
		TextView select;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.play_channel_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.list_live_name);
			viewHolder.fm = (TextView) convertView.findViewById(R.id.list_live);
			viewHolder.select = (TextView) convertView.findViewById(R.id.list_child_right_img);
			convertView.setTag(viewHolder);
		}
		// Only RadioChannel items are bound. The button's listener is replaced on each bind, so a
		// reused row reports its current channel and position.
		if (position < channels.size() && channels.get(position) instanceof RadioChannel) {
			final RadioChannel channel = (RadioChannel) channels.get(position);
			viewHolder.liveName.setText(channel.getName());
			viewHolder.fm.setText(channel.getFm());
			viewHolder.select.setBackgroundResource(R.xml.radio_play_onclick);
			viewHolder.select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener registered, the tap is ignored.
					if (listener != null) {
						listener.onChannelSelect(channel, position);
					}
				}
			});
		}
		return convertView;
	}

	public interface OnChannelSelectListener {
		/**
		 * 选择频道
		 */
		public void onChannelSelect(RadioChannel channel, int position);
	}
}
