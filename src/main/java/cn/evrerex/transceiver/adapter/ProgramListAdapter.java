/*
 * Lists the programs of a radio channel with recycled rows. setPrograms fills or replaces the
 * backing list. getView binds each RadioItem's time span, name and host, and sets the name's
 * colour and status text from the item's play flag.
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
import cn.evrerex.transceiver.entity.RadioItem;

import java.util.ArrayList;

/**
 * 电台播放页（旧版界面）：节目单，节目名、主持人、开始和结束时间，正在播放的节目标为红色
 */
public class ProgramListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Parcelable> programs = new ArrayList<Parcelable>();

	public ProgramListAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * refresh为true时替换原有节目，否则追加
	 */
	public void setPrograms(ArrayList<Parcelable> list, boolean refresh) {
		// Refreshing builds a new list instead of clearing the old one. Refreshing with a null
		// list leaves the adapter empty, while appending null changes nothing but still notifies.
		if (refresh) {
			programs = new ArrayList<Parcelable>();
		}
		if (list != null) {
			programs.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return programs.size();
	}

	@Override
	public Object getItem(int position) {
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView time;
		TextView liveName;
		TextView broadcaster;
		TextView state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_collection_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.list_live);
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.list_live_name);
			viewHolder.broadcaster = (TextView) convertView.findViewById(R.id.list_remaining_time);
			viewHolder.state = (TextView) convertView.findViewById(R.id.list_child_right_img);
			convertView.setTag(viewHolder);
		}
		// The size check guards positions past the end. Entries that are not RadioItem leave the
		// recycled row showing its previous program.
		if (position < programs.size() && programs.get(position) instanceof RadioItem) {
			RadioItem item = (RadioItem) programs.get(position);
			// Example: a begin time of 08:00 and an end time of 09:00 are shown as 08:00-09:00.
			viewHolder.time.setText(item.getBegintime() + "-" + item.getEndtime());
			viewHolder.liveName.setText(item.getItemname());
			viewHolder.broadcaster.setText(item.getBroadcaster());
			// "1"为正在播放
			if ("1".equals(item.getPlay())) {
				viewHolder.state.setText("直播中");
				// Both branches set the text and the colour, because a recycled row may still
				// carry the live state of another program.
				viewHolder.liveName.setTextColor(mContext.getResources().getColor(R.color.red));
			} else {
				viewHolder.state.setText("");
				viewHolder.liveName.setTextColor(mContext.getResources().getColor(R.color.blake));
			}
		}
		return convertView;
	}
}
