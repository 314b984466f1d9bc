/*
 * Lists reserved radio programs (RadioChannel items), showing the channel name, reserved item name
 * and time remaining. The remaining time comes from DateFormatUtils.getTimeMin on the start time.
 * A delete button cancels the alarm through AlarmOrder and then drops the row. setList only ever
 * appends, and clear and listClear empty the list with or without a refresh.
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
import cn.evrerex.transceiver.db.AlarmOrder;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.utils.DateFormatUtils;
import cn.evrerex.transceiver.utils.LogTools;

import java.util.ArrayList;

public class AppiontmentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds its own list. setList copies the passed elements into it rather than keeping the
	 * caller's list.
	 */
	private ArrayList<Object> alColumns = new ArrayList<Object>();
	private LayoutInflater mInflater;

	public AppiontmentAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Always appends, never replaces. notify only decides whether views refresh now.
	 */
	@SuppressWarnings("unchecked")
	public void setList(ArrayList<Parcelable> arrayList, boolean notify) {
		// A null argument makes addAll throw. Passing the same list twice adds its items twice.
		alColumns.addAll(arrayList);
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void listClear() {
		alColumns.clear();
	}
	
	public ArrayList<Object> getAlColumns(){
		return alColumns;
	}

	@Override
	public int getCount() {
		return alColumns.size();
	}

	@Override
	public Object getItem(int position) {
		return alColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView为空时，则新建一个View
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_collection_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgRight = (TextView) convertView
					.findViewById(R.id.list_child_right_img);
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.list_live);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.list_live_name);
			viewHolder.time = (TextView) convertView
                    .findViewById(R.id.list_remaining_time);
			convertView.setTag(viewHolder);
		}
		// Items that are not a RadioChannel leave the reused view's content as it was.
		if (alColumns != null && alColumns.size()>0) {
			 if (alColumns.get(position) instanceof RadioChannel) {
				final RadioChannel item = (RadioChannel) alColumns.get(position);
				int time = DateFormatUtils.getTimeMin(item.getStarttime());
				viewHolder.imgRight.setBackgroundResource(R.xml.gray_btn_click);
				viewHolder.imgRight.setText(mContext.getResources().getString(R.string.listening_records_delete));
				viewHolder.imgRight.setTextAppearance(mContext, R.style.gray_btn_text);
				// The alarm is deleted first, then the row is removed from this list and the view
				// refreshed.
				viewHolder.imgRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    AlarmOrder.getIns().deleteAlarm(item);
						removeItem(item);
					}
				});
				viewHolder.liveName.setText(item.getName());
				// Shadow of radius 10, offset 2 pixels down, in the shadow color.
				viewHolder.liveName.setShadowLayer(10, 0, 2, mContext.getResources().getColor(R.color.shadow_color));
				viewHolder.itemName.setText(item.getReservationitemname());
				LogTools.log(item.getReservationitemname());
				// Example: 125 minutes is over 60, so 125/60 = 2 shows as hours with the remainder
				// dropped. Exactly 60 stays in minutes. Any negative value shows the expired text
				// in the gray style.
				if (time >= 0) {
					if (time > 60) {
						int hour = time/60;
						viewHolder.time.setText(hour + "小时");
					} else {
						viewHolder.time.setText(time + "分钟");
					}
					viewHolder.time.setTextAppearance(mContext, R.style.yuyue_red);
				} else {
					viewHolder.time.setText("已过期");
					viewHolder.time.setTextAppearance(mContext, R.style.yuyue_gray);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * remove(Object) drops the first element equal to item, then refreshes the list.
	 */
	private void removeItem(RadioChannel item) {
	    alColumns.remove(item);
	    notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView liveName;
		TextView itemName;
		TextView time;
		TextView imgRight;
	}
	
}
