/*
 * Grid of suggested radio channels in which tapping a cell toggles the channel's id in a selection
 * list, read through getChannelIds. getView rebuilds each cell's check image from that list on
 * every redraw. setData empties the list whenever a new batch replaces the data.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 猜你喜欢的电台网格：点击条目选中或取消，getChannelIds 返回已选电台的 id
 */
public class ChannelGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Parcelable> data = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Ids of the selected channels. getChannelIds returns this same list, so later taps and
	 * setData calls change what a caller already holds.
	 */
	private ArrayList<String> channelIds = new ArrayList<String>();

	public ChannelGridAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/**
	 * 换一批：已选 id 随之清空
	 */
	public void setData(ArrayList<Parcelable> list, boolean notify) {
		data = list;
		// Clearing here means a selection never carries over to a new batch, even when the batch
		// contains the same channel.
		channelIds.clear();
		if (notify)
			notifyDataSetChanged();
	}

	public ArrayList<String> getChannelIds() {
		return channelIds;
	}

	@Override
	public int getCount() {
		// The list passed to setData may be null; the count is then 0 and the grid draws nothing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_choice_like_griditem, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.live_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.live_name);
			viewHolder.imgMeng = (ImageView) convertView.findViewById(R.id.live_meng);
			convertView.setTag(viewHolder);
		}
		if (data.get(position) instanceof RadioChannel) {
			final RadioChannel channel = (RadioChannel) data.get(position);
			viewHolder.name.setText(channel.getName());
			mImageLoader.display(viewHolder.img, channel.getLogourl(), R.drawable.circle_default_zfx, null);
			// 选中的电台盖上选中图
			if (channelIds.indexOf(channel.getId()) != -1) {
				viewHolder.imgMeng.setBackgroundResource(R.drawable.download_select);
			} else {
				viewHolder.imgMeng.setBackgroundResource(R.drawable.donwload_no_select);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap removes the id if present and adds it otherwise, so each id appears at
					// most once. notifyDataSetChanged then redraws the cells so the check images
					// follow.
					if (channelIds.indexOf(channel.getId()) != -1) {
						channelIds.remove(channel.getId());
					} else {
						channelIds.add(channel.getId());
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img, imgMeng;
		TextView name;
	}
}
